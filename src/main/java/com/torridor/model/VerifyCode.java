package com.torridor.model;

public class VerifyCode implements java.io.Serializable {
}
