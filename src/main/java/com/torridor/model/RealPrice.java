package com.torridor.model;

public class RealPrice implements java.io.Serializable {
}
