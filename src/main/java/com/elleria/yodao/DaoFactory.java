package com.elleria.yodao;

public class DaoFactory {
}
