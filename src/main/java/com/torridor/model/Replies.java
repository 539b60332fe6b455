package com.torridor.model;

public class Replies implements java.io.Serializable {
}
