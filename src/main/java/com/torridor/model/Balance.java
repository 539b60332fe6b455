package com.torridor.model;

public class Balance implements java.io.Serializable {
}
