/*
 * One shipment: tracking number, names, image, latest info and its time, the tracking steps, the
 * delivery address and the products it holds.
 */
package com.torridor.model;

import java.util.ArrayList;

/**
 * 物流
 * 
 *
 */
public class LogisticsObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String track_number = "";
    public String zyname = "";
    public String name = "";
    public String image = "";
    public String last_info = "";
    public String latestLogisticsTime = "";
    public ArrayList<TrackObject> track_info = null;
    public AddressObject address = null;
    public ArrayList<ProductObject> product = null;

}
