/*
 * Stores one notice as a row of the local notic_msg_bean table, flattening a MyNoticeMsg.Msg and
 * its FromUser into single columns. It also adds what that server shape lacks: a generated row
 * key, a my_uid column and a read flag.
 */
package com.torridor.model;

import com.elleria.yodao.annotation.Column;
import com.elleria.yodao.annotation.Entity;
import com.elleria.yodao.annotation.GeneratedValue;
import com.elleria.yodao.annotation.GenerationType;
import com.elleria.yodao.annotation.Id;
import com.elleria.yodao.annotation.Table;
import java.io.Serializable;

/**
 * 本地保存的通知消息
 */
@Entity
@Table(name = "notic_msg_bean")
public class NoticMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * db_id is generated on insert; the server's notice id lives separately in id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long db_id;
	/**
	 * id is an int here but a string in MyNoticeMsg.Msg, so it must be parsed when copied.
	 */
	@Column(name = "id")
	private int id;
	/**
	 * myUid is a column with no counterpart in MyNoticeMsg, unlike uid, which matches
	 * FromUser.uid.
	 */
	@Column(name = "my_uid")
	private String myUid;
	@Column(name = "uid")
	private String uid;
	@Column(name = "username")
	private String username;
	@Column(name = "avatar")
	private String avatar;
	@Column(name = "is_markV")
	private boolean isMarkV;
	@Column(name = "opera_mark")
	private String operaMark;
	@Column(name = "title")
	private String title;
	@Column(name = "msg_type")
	private String msgType;
	@Column(name = "msg_state")
	private String msgState;
	/**
	 * The creation time stays as text here, so sorting rows by it compares strings unless it is
	 * parsed.
	 */
	@Column(name = "msg_create_time_stamp")
	private String msgCreateTimeStamp;
	/**
	 * isRead has no counterpart in MyNoticeMsg.Msg, so it exists only on stored rows and must be
	 * set locally.
	 */
	@Column(name = "is_read")
	private boolean isRead;

	public long getDb_id() {
		return db_id;
	}

	public void setDb_id(long db_id) {
		this.db_id = db_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMyUid() {
		return myUid;
	}

	public void setMyUid(String myUid) {
		this.myUid = myUid;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getMsgCreateTimeStamp() {
		return msgCreateTimeStamp;
	}

	public void setMsgCreateTimeStamp(String msgCreateTimeStamp) {
		this.msgCreateTimeStamp = msgCreateTimeStamp;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
}
