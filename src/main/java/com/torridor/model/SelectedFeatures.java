package com.torridor.model;

public class SelectedFeatures implements java.io.Serializable {
}
