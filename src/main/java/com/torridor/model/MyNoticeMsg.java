/*
 * Holds a fetched batch of notices as two nested types, Msg for each notice and FromUser for its
 * sender. NoticMsgBean carries the same fields flattened into one row for the local table, so
 * copying across needs Msg.id converted from text to int.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的消息
 */
public class MyNoticeMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The unread count is a separate value, not computed from msgs, so it can differ from the list
	 * size.
	 */
	private int unread_msgcnt;
	private List<Msg> msgs;

	public int getUnread_msgcnt() {
		return unread_msgcnt;
	}

	public void setUnread_msgcnt(int unread_msgcnt) {
		this.unread_msgcnt = unread_msgcnt;
	}

	public List<Msg> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<Msg> msgs) {
		this.msgs = msgs;
	}

	/**
	 * One notice; every field here, including the creation time stamp, is kept as text.
	 */
	public static class Msg implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String msgType;
		private String msgState;
		private String title;
		private String msgCreateTimeStamp;
		/**
		 * fromUser nests the sender, whose fields NoticMsgBean splits into its own columns.
		 */
		private FromUser fromUser;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMsgType() {
			return msgType;
		}

		public void setMsgType(String msgType) {
			this.msgType = msgType;
		}

		public String getMsgState() {
			return msgState;
		}

		public void setMsgState(String msgState) {
			this.msgState = msgState;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMsgCreateTimeStamp() {
			return msgCreateTimeStamp;
		}

		public void setMsgCreateTimeStamp(String msgCreateTimeStamp) {
			this.msgCreateTimeStamp = msgCreateTimeStamp;
		}

		public FromUser getFromUser() {
			return fromUser;
		}

		public void setFromUser(FromUser fromUser) {
			this.fromUser = fromUser;
		}
	}

	/**
	 * Sender details shown beside a notice; isMarkV is its only non-text field.
	 */
	public static class FromUser implements Serializable {
		private static final long serialVersionUID = 1L;
		private String uid;
		private String username;
		private String avatar;
		private boolean isMarkV;
		private String operaMark;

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

		public boolean getIsMarkV() {
			return isMarkV;
		}

		public void setIsMarkV(boolean isMarkV) {
			this.isMarkV = isMarkV;
		}

		public String getOperaMark() {
			return operaMark;
		}

		public void setOperaMark(String operaMark) {
			this.operaMark = operaMark;
		}
	}
}
