package com.elleria.yodao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//定义用于连接实体实例的主键列
//指定连接列，该连接列与源实体的主键或与目标实体的主键(除非映射被引用属性映射)相匹配(Joins the specified local primary key(s) to the primary key(s) of the target entity (some other referenced column))
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface PrimaryKeyJoinColumn
{
	//目标实体的主键字段名称
	//Name of the column that is used as a foreign key to connect rows in a table to the corresponding row in the target entity’s table.
    String name() default "";
	//主键字段的名称
	//The name of the primary key column that this column references.
    String referencedColumnName() default "";
	//列的构成
	//The SQL fragment that is used when the table column for this join is created
    String columnDefinition() default "";
}
