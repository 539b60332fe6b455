package com.torridor.module.order;

public class DetailList implements java.io.Serializable {
}
