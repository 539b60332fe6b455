/*
 * Serializable pair of a PersonCard and a need_bind flag, exposed through plain accessors.
 */
package com.torridor.model;

import java.io.Serializable;

public class PersonCard3Path implements Serializable {
	private PersonCard user;
	private boolean need_bind;

	public PersonCard getUser() {
		return user;
	}

	public void setUser(PersonCard user) {
		this.user = user;
	}

	/**
	 * Uses get rather than is for the boolean, so the bean property name is need_bind.
	 */
	public boolean getNeed_bind() {
		return need_bind;
	}

	public void setNeed_bind(boolean need_bind) {
		this.need_bind = need_bind;
	}

	@Override
	public String toString() {
		return "PersonCard3Path [user=" + user + ", need_bind=" + need_bind + "]";
	}

}
