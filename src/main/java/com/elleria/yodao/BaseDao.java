package com.elleria.yodao;

public abstract class BaseDao<T, K> implements YoDao<T, K> {
}
