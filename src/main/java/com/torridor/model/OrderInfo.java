package com.torridor.model;

public class OrderInfo implements java.io.Serializable {
}
