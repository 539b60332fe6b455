/*
 * Wraps the list of ids of followed users, with a getter, a setter and toString.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class FollowingIds implements Serializable{

	private List<String> follow_users;

	public List<String> getFollow_users() {
		return follow_users;
	}

	public void setFollow_users(List<String> follow_users) {
		this.follow_users = follow_users;
	}

	@Override
	public String toString() {
		return "FollowingIds [follow_users=" + follow_users + "]";
	}

}
