package com.torridor.model;

public class GoodsBase implements java.io.Serializable {
}
