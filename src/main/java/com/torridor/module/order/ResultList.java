package com.torridor.module.order;

public class ResultList implements java.io.Serializable {
}
