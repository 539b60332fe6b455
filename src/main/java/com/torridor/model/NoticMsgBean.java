package com.torridor.model;

public class NoticMsgBean implements java.io.Serializable {
}
