package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//数据表名注释
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Table
{
	//当前模式中的表名称
	String name() default "";
	//数据的catalog
	String catalog() default "";
	//数据的schema
	String schema() default "";
	//表的唯一约束
	UniqueConstraint[] uniqueConstraints() default {};

}
