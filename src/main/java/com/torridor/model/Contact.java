package com.torridor.model;

public class Contact implements java.io.Serializable {
}
