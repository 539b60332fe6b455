/*
 * Relationship marker for methods or fields, stored in class files only.
 */
package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface ManyToMany
{

    // Defaults to void.class, and cascade to an empty array, because annotation elements cannot
    // default to null.
    Class targetEntity() default void.class;

    CascadeType[] cascade() default {};

    FetchType fetch() default FetchType.LAZY;

    String mappedBy() default "";

}
