/*
 * One message with its id, detail_id, fromid, toid and did, content, creation time, user name, and
 * an int read flag that starts at 0.
 */
package com.torridor.model;

/** 推送消息Object */
public class MessageObject extends ResponseData {
	private static final long serialVersionUID = 1L;

    public String id = "";
    public String detail_id = "";
    public String fromid = "";
    public String toid = "";
    public String did = "";
    public String content = "";
    public String createtime = "";
    public String username = "";
    public int readed = 0;
}
