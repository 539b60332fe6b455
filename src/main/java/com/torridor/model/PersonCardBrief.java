/*
 * Lighter than PersonCard: uid is a string and there are no counts, token or balance; Replies
 * holds two of these.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 用户简要信息 (帖子作者、评论人、点赞人)
 */
public class PersonCardBrief implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String avatar;
	/**
	 * operMark is spelled differently from operaMark in MyNoticeMsg.FromUser and NoticMsgBean.
	 */
	private String operMark;
	private String recommend;
	/**
	 * following is read through isFollowing, unlike the getIsFollowed style used in PersonCard.
	 */
	private boolean following;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOperMark() {
		return operMark;
	}

	public void setOperMark(String operMark) {
		this.operMark = operMark;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}
}
