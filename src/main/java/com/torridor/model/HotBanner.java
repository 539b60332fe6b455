package com.torridor.model;

public class HotBanner implements java.io.Serializable {
}
