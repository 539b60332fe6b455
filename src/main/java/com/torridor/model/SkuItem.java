package com.torridor.model;

public class SkuItem implements java.io.Serializable {
}
