/*
 * Pairs a fee type with its detail object and parses a JSON array of them through Gson.
 */
package com.torridor.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;

public class ShippingFeeObject extends ResponseData {

	private static final long serialVersionUID = 1L;
	
	public String type = null;
	public ShippingFeeDetailObject fee_detail = null;

	/**
	 * Parses the array's text form. The anonymous TypeToken keeps the element type that erasure
	 * would drop. An empty array gives an empty list.
	 */
	public static ArrayList<ShippingFeeObject> fromJson(JSONArray array) {
		return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<ShippingFeeObject>>() {}.getType());
	}
	
}
