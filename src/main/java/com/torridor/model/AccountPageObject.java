/*
 * A paged account listing: the inherited paging fields, a list of account records, and three
 * balance strings.
 */
package com.torridor.model;

import java.util.ArrayList;

public class AccountPageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public ArrayList<AccountObject> result_list = null;

    public String balance = "";//可分配余额
    public String frozen_amount = "";//锁定金额
    public String credit_hongbao = "";//红包余额
}
