/*
 * Serializable holder for one reply with its text, time stamp and two user briefs.
 */
package com.torridor.model;

import java.io.Serializable;

/**
 * 评论
 */
public class Replies implements Serializable {
	private static final long serialVersionUID = 1L;
	private String replyId;
	private String content;
	/**
	 * The time stamp is kept as text, so parse it before ordering replies by time.
	 */
	private String timeStamp;
	/**
	 * personCardBrief holds the writer and atPersonCard a second user tied to the reply; both
	 * share the PersonCardBrief shape.
	 */
	private PersonCardBrief personCardBrief;
	private PersonCardBrief atPersonCard;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public PersonCardBrief getPersonCardBrief() {
		return personCardBrief;
	}

	public void setPersonCardBrief(PersonCardBrief personCardBrief) {
		this.personCardBrief = personCardBrief;
	}

	public PersonCardBrief getAtPersonCard() {
		return atPersonCard;
	}

	public void setAtPersonCard(PersonCardBrief atPersonCard) {
		this.atPersonCard = atPersonCard;
	}
}
