/*
 * Same shape as GoodListData, but the list holds Topic entries; isMore tells whether another page
 * can be requested.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子列表一页
 */
public class Note implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isMore;
	private List<Topic> topics;

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
}
