/*
 * Describes one tag with a key, an id, a URL, a type and a checked flag, and can be passed between
 * Android components as a Parcelable or stored as a Serializable. CREATOR rebuilds a tag by
 * reading the same four strings and one byte that writeToParcel writes, so the two must keep the
 * same order. As a Comparator, it orders tags by the length of their key.
 */
package com.torridor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * 用于商品详情右下角动态评论的标签类
 */
public class FlowTag implements Parcelable, Comparator<FlowTag>, java.io.Serializable {
	private String key;
	private String tgid;
	private String url;
	private String type;
	private boolean check = false;


	public static final Parcelable.Creator<FlowTag> CREATOR = new Creator<FlowTag>() {

		@Override
		public FlowTag[] newArray(int size) {
			return new FlowTag[size];
		}

		@Override
		public FlowTag createFromParcel(Parcel source) {
			String key = source.readString();
			String tgid = source.readString();
			String url = source.readString();
			String type = source.readString();
			// Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
			boolean check = source.readByte() != 0;
			return new FlowTag(key, tgid, url, type, check);
		}
	};


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(tgid);
		dest.writeString(url);
		dest.writeString(type);
		// check travels as a single byte, 1 for true and 0 for false, after the four strings.
		dest.writeByte((byte) (check ? 1 : 0));
	}


	public FlowTag() {
	}


	public FlowTag(String key, String tgid, String url, String type, boolean check) {
		super();
		this.key = key;
		this.tgid = tgid;
		this.url = url;
		this.type = type;
		this.check = check;
	}



	public String getKey() {
		return key;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public String getTgid() {
		return tgid;
	}

	public void setTgid(String tgid) {
		this.tgid = tgid;
	}

	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}

	public boolean getIsCheck() {
		return check;
	}

	public void setIsCheck(boolean check) {
		this.check = check;
	}

	@Override
	public String toString() {
		// Labels tgid as link_id and leaves out the check flag.
		return "LinkTxt [key=" + key + ", link_id=" + tgid + ", url=" + url + ", type=" + type + "]";
	}


	@Override
	public int compare(FlowTag lhs, FlowTag rhs) {
		int leftLen = lhs.getKey().length();
		int rightLen = rhs.getKey().length();
		return leftLen < rightLen ? -1 : (leftLen > rightLen ? 1 : 0);
	}


}
