/*
 * Serializable holder for a full user profile, including the session token and a balance held as a
 * Price. Follower counts are strings while sex and appraised are ints, so the number fields differ
 * in type.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 用户资料; sex 0 male, 1 female.
 */
public class PersonCard implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * uid is a long here but a string in PersonCardBrief, so comparing the two needs a conversion.
	 */
	private long uid;
	private String token;
	private String mobile;
	private String username;
	private String avatar;
	private int sex;
	private String station;
	private String recommend;
	/**
	 * Follower counts are text, so parse them before any arithmetic or comparison.
	 */
	private String following_count;
	private String followed_count;
	private int appraised;
	private boolean isFollowed;
	/**
	 * balance is a Price with a double amount and an int currency, unlike the text-only Balance
	 * class.
	 */
	private Price balance;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getFollowing_count() {
		return following_count;
	}

	public void setFollowing_count(String following_count) {
		this.following_count = following_count;
	}

	public String getFollowed_count() {
		return followed_count;
	}

	public void setFollowed_count(String followed_count) {
		this.followed_count = followed_count;
	}

	public int getAppraised() {
		return appraised;
	}

	public void setAppraised(int appraised) {
		this.appraised = appraised;
	}

	public boolean getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public Price getBalance() {
		return balance;
	}

	public void setBalance(Price balance) {
		this.balance = balance;
	}
}
