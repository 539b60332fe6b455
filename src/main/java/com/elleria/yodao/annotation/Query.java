/*
 * With no Retention or Target, it falls back to class-file retention.
 */
package com.elleria.yodao.annotation;

public @interface Query
{
    String value() default "";
}
