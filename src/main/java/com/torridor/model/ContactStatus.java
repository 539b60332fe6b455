package com.torridor.model;

import java.io.Serializable;

/**
 * 通讯录匹配结果: the app user (uid) behind a phone contact (cid); state 1 followed, 0 not.
 */
public class ContactStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private long cid;
	private String uid;
	private int state;

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
