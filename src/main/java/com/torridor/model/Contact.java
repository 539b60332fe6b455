package com.torridor.model;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;

/**
 * 手机通讯录中的联系人. Sent to the server (cid, name, mobiles) to find app users; uid and state
 * come back through ContactStatus. avatarUri is transient: it stays on the phone.
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;
	private long cid;
	private String name;
	private List<String> mobiles;
	private transient Uri avatarUri;
	private boolean showTop;
	private String uid;
	private int state;

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getMobiles() {
		return mobiles;
	}

	public void setMobiles(List<String> mobiles) {
		this.mobiles = mobiles;
	}

	public Uri getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(Uri avatarUri) {
		this.avatarUri = avatarUri;
	}

	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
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
