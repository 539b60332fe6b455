package com.torridor.model;

public class StockSkuItem implements java.io.Serializable {
}
