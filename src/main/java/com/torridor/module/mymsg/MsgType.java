/*
 * Maps each notice category to its numeric code 1 to 5, which other code compares with a message's
 * string type field.
 */
package com.torridor.module.mymsg;

/**
 * 消息类型枚举
 * 
 */
public enum MsgType {
	LIKED(1), COMMEND(2), FOLLOWING(3), COLLECT(4), OTHER(5);

	private int value;

	private MsgType(int type) {
		this.value = type;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
