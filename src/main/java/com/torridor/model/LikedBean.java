package com.torridor.model;

public class LikedBean implements java.io.Serializable {
}
