/*
 * Its empty Target allows use only as a member value inside other annotations.
 */
package com.elleria.yodao.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface UniqueConstraint
{
    String[] columnNames();
}
