/*
 * Set of attributes for a method or field, recorded in class files only; every element has a
 * default, so the annotation can be written with no arguments at all.
 */
package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface JoinColumn
{
    boolean insertable() default true;

    boolean unique() default false;

    boolean nullable() default true;

    boolean updatable() default true;

    String columnDefinition() default "";

    String name() default "";

    String referencedColumnName() default "";

    String table() default "";
}
