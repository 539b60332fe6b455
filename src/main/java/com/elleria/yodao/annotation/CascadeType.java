package com.elleria.yodao.annotation;

/**
 * 级联操作的类型
 */
public enum CascadeType
{
	/* 级联所有的操作 */
	ALL,
	/* 级联保存：保存个体则级联保存其相关的集合 */
    PERSIST,
    /* 级联更新：更新个体则级联更新其相关的集合 */
    MERGE,
    /* 级联删除：删除个体信息，则删除与之关联的相应集合信息 */
    REMOVE,
    /* 级联刷新：刷新个体则级联刷新其相关的集合 */
    REFRESH
}
