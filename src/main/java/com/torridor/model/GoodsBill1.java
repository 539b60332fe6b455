package com.torridor.model;

public class GoodsBill1 implements java.io.Serializable {
}
