package com.torridor.model;

public class TimeW implements java.io.Serializable {
}
