package com.torridor.model;

public class GoodListData implements java.io.Serializable {
}
