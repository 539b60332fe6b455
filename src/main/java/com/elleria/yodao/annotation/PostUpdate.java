package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 关联到类并且在持久化对象已经更新之后被执行
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface PostUpdate
{
	
}
