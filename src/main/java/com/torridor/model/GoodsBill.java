package com.torridor.model;

public class GoodsBill implements java.io.Serializable {
}
