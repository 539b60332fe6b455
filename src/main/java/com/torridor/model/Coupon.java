package com.torridor.model;

public class Coupon implements java.io.Serializable {
}
