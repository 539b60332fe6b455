/*
 * One check-in day: its time string and whether it was checked.
 */
package com.torridor.model;

public class CheckinsItemObject extends ResponseData {
    private static final long serialVersionUID = 1L;

    public String time = "";
    public boolean status = false;
}
