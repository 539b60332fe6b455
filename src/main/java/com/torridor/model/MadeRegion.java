package com.torridor.model;

public class MadeRegion implements java.io.Serializable {
}
