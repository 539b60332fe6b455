package com.torridor.model;

public class MallPrice implements java.io.Serializable {
}
