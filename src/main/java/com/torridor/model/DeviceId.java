package com.torridor.model;

import java.io.Serializable;

/**
 * Answer of get_device_id. Nothing in it is read.
 */
public class DeviceId implements Serializable {
	private static final long serialVersionUID = 1L;
}
