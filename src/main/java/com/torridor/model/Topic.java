/*
 * Holds one post. Fields with a Column annotation name their column in the topic table, and db_id
 * is the Id that the GeneratedValue AUTO strategy fills. Fields marked NotColumn (owner, images,
 * tags, goods, liked users, replies, echo and the isMore flag) carry nested display data and have
 * no column. Every getter and setter passes its value straight through, with no check or copy.
 * TopicEcho is a nested serializable holder for an echo's type, text and user.
 */
package com.torridor.model;

import com.elleria.yodao.annotation.Column;
import com.elleria.yodao.annotation.Entity;
import com.elleria.yodao.annotation.GeneratedValue;
import com.elleria.yodao.annotation.GenerationType;
import com.elleria.yodao.annotation.Id;
import com.elleria.yodao.annotation.NotColumn;
import com.elleria.yodao.annotation.Table;
import java.io.Serializable;
import java.util.List;

/**
 * 帖子; paramsType names the list a cached row belongs to.
 */
@Entity
@Table(name = "topic")
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * db_id is a long key separate from the string tid, and it is 0 until something assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long db_id;
	@Column(name = "tid")
	private String tid;
	@Column(name = "title")
	private String title;
	@Column(name = "content")
	private String content;
	@Column(name = "timestamp")
	private String timestamp;
	/**
	 * The three counts are kept as strings exactly as set, so any arithmetic on them needs parsing
	 * first; this class does none.
	 */
	@Column(name = "like_count")
	private String like_count;
	@Column(name = "reply_count")
	private String reply_count;
	@Column(name = "collect_count")
	private String collect_count;
	/**
	 * The three flags default to false. Their getters are named getIs... rather than is..., so
	 * JavaBeans introspection sees properties named isLiked, isFollowing and isCollected.
	 */
	@Column(name = "is_liked")
	private boolean isLiked;
	@Column(name = "is_following")
	private boolean isFollowing;
	@Column(name = "is_collected")
	private boolean isCollected;
	/**
	 * Unlike isMore below it, paramsType has a column, so rows for different lists can share the
	 * table and be told apart by this value.
	 */
	@Column(name = "params_type")
	private String paramsType;
	/**
	 * isMore is marked NotColumn, so it is not among the values mapped to the table.
	 */
	@NotColumn
	private boolean isMore;
	@NotColumn
	private PersonCardBrief owner;
	/**
	 * List fields hold whatever list the setter receives, without copying, and are null until set.
	 */
	@NotColumn
	private List<ImageInfo> images;
	@NotColumn
	private List<FlowTag> tags;
	@NotColumn
	private GoodsBrief goodsBrief;
	@NotColumn
	private List<PersonCardBrief> likedPersonCards;
	@NotColumn
	private List<Replies> replies;
	@NotColumn
	private TopicEcho topicEcho;

	public long getDb_id() {
		return db_id;
	}

	public void setDb_id(long db_id) {
		this.db_id = db_id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public String getReply_count() {
		return reply_count;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public String getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(String collect_count) {
		this.collect_count = collect_count;
	}

	public boolean getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public boolean getIsFollowing() {
		return isFollowing;
	}

	public void setIsFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	public boolean getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getParamsType() {
		return paramsType;
	}

	public void setParamsType(String paramsType) {
		this.paramsType = paramsType;
	}

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public PersonCardBrief getOwner() {
		return owner;
	}

	public void setOwner(PersonCardBrief owner) {
		this.owner = owner;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}

	public List<FlowTag> getTags() {
		return tags;
	}

	public void setTags(List<FlowTag> tags) {
		this.tags = tags;
	}

	public GoodsBrief getGoodsBrief() {
		return goodsBrief;
	}

	public void setGoodsBrief(GoodsBrief goodsBrief) {
		this.goodsBrief = goodsBrief;
	}

	public List<PersonCardBrief> getLikedPersonCards() {
		return likedPersonCards;
	}

	public void setLikedPersonCards(List<PersonCardBrief> likedPersonCards) {
		this.likedPersonCards = likedPersonCards;
	}

	public List<Replies> getReplies() {
		return replies;
	}

	public void setReplies(List<Replies> replies) {
		this.replies = replies;
	}

	public TopicEcho getTopicEcho() {
		return topicEcho;
	}

	public void setTopicEcho(TopicEcho topicEcho) {
		this.topicEcho = topicEcho;
	}

	/**
	 * TopicEcho carries no table annotations; it is reached only through the NotColumn topicEcho
	 * field.
	 */
	public static class TopicEcho implements Serializable {
		private static final long serialVersionUID = 1L;
		private String echoType;
		private String content;
		private PersonCardBrief echoUser;

		public String getEchoType() {
			return echoType;
		}

		public void setEchoType(String echoType) {
			this.echoType = echoType;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public PersonCardBrief getEchoUser() {
			return echoUser;
		}

		public void setEchoUser(PersonCardBrief echoUser) {
			this.echoUser = echoUser;
		}
	}
}
