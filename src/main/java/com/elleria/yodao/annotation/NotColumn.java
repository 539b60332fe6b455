/*
 * Element-free marker for methods or fields, kept in class files but not exposed at runtime.
 */
package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface NotColumn
{
	
}
