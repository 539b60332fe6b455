/*
 * Container for several PrimaryKeyJoinColumn entries, allowed on types, methods or fields; its
 * value array has no default and must be supplied.
 */
package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//定义连接多个实体实例的主键列
//表示源实体或辅助列表中的实体所使用的主键列的数组。
//(Composite mapping case)同时为一个实体指定多个连接列
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface PrimaryKeyJoinColumns
{
    PrimaryKeyJoinColumn[] value();
}
