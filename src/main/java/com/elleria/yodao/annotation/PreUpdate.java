package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//标记一个类方法:在update()方法调用之前被执行
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface PreUpdate
{

}
