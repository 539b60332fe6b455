package com.torridor.model;

public class Price implements java.io.Serializable {
}
