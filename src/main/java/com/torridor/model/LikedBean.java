/*
 * Serializable holder for the reply to a like action, naming the topic by tid.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 点赞结果: the topic after the like with its new counts.
 */
public class LikedBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tid;
	/**
	 * The like state after the action; callers can swap in topicContent rather than adjusting
	 * counts themselves.
	 */
	private boolean isLikeNow;
	private Topic topicContent;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public boolean getIsLikeNow() {
		return isLikeNow;
	}

	public void setIsLikeNow(boolean isLikeNow) {
		this.isLikeNow = isLikeNow;
	}

	public Topic getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(Topic topicContent) {
		this.topicContent = topicContent;
	}
}
