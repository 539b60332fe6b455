package com.torridor.model;

public class OrderCreate implements java.io.Serializable {
}
