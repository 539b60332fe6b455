package com.torridor.model;

public class PersonCard implements java.io.Serializable {
}
