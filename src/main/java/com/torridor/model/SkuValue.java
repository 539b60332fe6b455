package com.torridor.model;

public class SkuValue implements java.io.Serializable {
}
