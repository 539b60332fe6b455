package com.torridor.model;

public class HotCategory implements java.io.Serializable {
}
