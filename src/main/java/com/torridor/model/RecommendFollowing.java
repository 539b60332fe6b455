/*
 * Serializable page of recommended users to follow, with a more-results flag and a separate list
 * of Boolean values.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class RecommendFollowing implements Serializable {
	private boolean isMore;
	private List<PersonCardBrief> follow_users;
	/**
	 * Nothing here keeps its size in step with follow_users.
	 */
	private List<Boolean> isCheckArray;

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public List<PersonCardBrief> getFollow_users() {
		return follow_users;
	}

	public void setFollow_users(List<PersonCardBrief> follow_users) {
		this.follow_users = follow_users;
	}

	public List<Boolean> getIsCheckArray() {
		return isCheckArray;
	}

	public void setIsCheckArray(List<Boolean> isCheckArray) {
		this.isCheckArray = isCheckArray;
	}

	@Override
	public String toString() {
		// The output labels follow_users as commentfollower, so search logs by that label.
		return "RecommendFollowing [isMore=" + isMore + ", commentfollower=" + follow_users + ", isCheckArray="
				+ isCheckArray + "]";
	}

}
