package com.torridor.model;

public class Index implements java.io.Serializable {
}
