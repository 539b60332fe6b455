package com.torridor.model;

public class Note implements java.io.Serializable {
}
