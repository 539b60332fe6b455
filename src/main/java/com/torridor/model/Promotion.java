package com.torridor.model;

public class Promotion implements java.io.Serializable {
}
