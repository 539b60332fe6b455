package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 关联到类的方法：在持久化对象加载之后被执行
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface PostLoad
{
	
}
