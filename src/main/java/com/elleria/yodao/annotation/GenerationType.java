package com.elleria.yodao.annotation;

/**
 * 用于定义Java的ID标识符生成策略
 * <p>
 * AUTO：由底层数据库自动分配唯一的ID
 * TABLE：通过参考数据库来对ID进行有序的分派和存储
 * SEQUENCE：通过参考序列来对ID进行分派
 * IDENTITY：通过参考身份列来对ID进行分派
 * UUID：通过生成UUID来分派ID
 */
public enum GenerationType
{
	//通过参考数据库来分配ID
    TABLE,
    //通过参考序列来分配ID
    SEQUENCE,
    //通过参考身份列来分配ID
    IDENTITY,
	//底层数据库自动分配
    AUTO,
	//生成唯一的ID，8-4-4-4-12
	UUID
}
