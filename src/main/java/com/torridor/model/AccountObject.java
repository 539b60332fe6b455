/*
 * One account record with amount, balance, type, remarks and time added, all strings that default
 * to empty.
 */
package com.torridor.model;

/**
 * 我的账户每条账户的信息
 *
 */
public class AccountObject extends ResponseData {
    private static final long serialVersionUID = 1L;

    public String amount = "";
    public String balance = "";
    public String type = "";
    public String remarks = "";
    public String add_time = "";

}
