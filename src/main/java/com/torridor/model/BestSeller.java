package com.torridor.model;

public class BestSeller implements java.io.Serializable {
}
