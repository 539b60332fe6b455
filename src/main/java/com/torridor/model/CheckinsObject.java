/*
 * Check-in summary: the list of days, the float amounts inc and credit_shanbi, and whether today
 * is already checked in.
 */
package com.torridor.model;

import java.util.ArrayList;

public class CheckinsObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public ArrayList<CheckinsItemObject> result_list = null;

    public float inc = 0;
    public float credit_shanbi = 0;

    public boolean clock_in_today = false;
}
