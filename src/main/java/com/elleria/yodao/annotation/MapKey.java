/*
 * Marker for methods or fields carrying one optional name, stored in class files but not visible
 * at runtime.
 */
package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface MapKey
{
    String name() default "";
}
