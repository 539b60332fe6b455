package com.torridor.model;

public class ShippingAddressWIdentCard implements java.io.Serializable {
}
