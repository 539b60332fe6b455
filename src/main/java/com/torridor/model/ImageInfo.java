package com.torridor.model;

public class ImageInfo implements java.io.Serializable {
}
