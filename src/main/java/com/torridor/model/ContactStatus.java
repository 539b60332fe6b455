package com.torridor.model;

public class ContactStatus implements java.io.Serializable {
}
