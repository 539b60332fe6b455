package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention means only compile-time processors or bytecode tools can read this. Runtime
 * reflection sees nothing.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface GeneratedValue
{
	//optional搜索位于@Generator注释中标识符生成策略的值。
	//AUTO - 指示持久性提供者应该选择一个适合于呈现在期望值。这是默认的。
	//IDENTITY - 表明将使用标识列来确保唯一性。
	//SEQUENCE - 指示将使用序列来确保唯一。
	//TABLE - 表示将使用一个表来保证唯一性，通常称为标识表。
	GenerationType strategy() default GenerationType.AUTO;
	//标识生成器的名称。
	//optional :A unique generator name that can be referenced by one or more classes to be the generator for id values
    String generator() default "";
}
