/*
 * Serializable holder for one page of the order list: the ResultList entries plus the isMore flag,
 * of which toString reports only the list.
 */
package com.torridor.module.order;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable
{
	private boolean isMore;

	private List<ResultList> result_list;

	public boolean getIsMore()
	{
		return isMore;
	}

	public void setIsMore(boolean isMore)
	{
		this.isMore = isMore;
	}

	public List<ResultList> getResult_list()
	{
		return result_list;
	}

	public void setResult_list(List<ResultList> result_list)
	{
		this.result_list = result_list;
	}

	@Override
	public String toString()
	{
		return "OrderListBean [result_list=" + result_list + "]";
	}

}
