package com.elleria.yodao.annotation;

/**
 * 定义了从数据库中提取数据的策略
 * EAGER : 急切加载：取主对象的同时也将字对象（即关联类）的数据到内存
 * LAZY ：懒加载：取主对象时字对象的数据不被马上取出来
 *
 */
public enum FetchType
{
	/* 懒加载：取主对象时字对象的数据不被马上取出来 */
    LAZY,
    /* 急切加载：取主对象的同时也将字对象（即关联类）的数据到内存 */
    EAGER
}
