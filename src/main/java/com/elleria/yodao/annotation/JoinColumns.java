/*
 * Groups several JoinColumn entries on one method or field; value has no default, so it must be
 * given each time.
 */
package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface JoinColumns
{
    JoinColumn[] value();
}
