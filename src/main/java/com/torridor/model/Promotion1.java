package com.torridor.model;

public class Promotion1 implements java.io.Serializable {
}
