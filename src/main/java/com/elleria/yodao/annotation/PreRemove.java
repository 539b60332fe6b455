package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 关联到类并且在remove()方法调用之前执行
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface PreRemove
{

}
