package com.elleria.yodao;

public interface YoDao<T, K> {
}
