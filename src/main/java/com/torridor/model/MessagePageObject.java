/*
 * A paged reply whose list field holds message objects.
 */
package com.torridor.model;

import java.util.ArrayList;

/** 获取消息列表 */
public class MessagePageObject extends PageObject {
	private static final long serialVersionUID = 1L;

    public ArrayList<MessageObject> list = null;
}
