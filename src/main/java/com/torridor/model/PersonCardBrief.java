package com.torridor.model;

public class PersonCardBrief implements java.io.Serializable {
}
