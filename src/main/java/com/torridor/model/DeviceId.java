package com.torridor.model;

public class DeviceId implements java.io.Serializable {
}
