package com.torridor.model;

public class Topic implements java.io.Serializable {
}
