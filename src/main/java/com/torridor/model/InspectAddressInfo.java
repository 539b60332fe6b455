package com.torridor.model;

public class InspectAddressInfo implements java.io.Serializable {
}
