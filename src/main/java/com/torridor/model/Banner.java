package com.torridor.model;

public class Banner implements java.io.Serializable {
}
