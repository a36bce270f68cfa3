/*
 * Serializable record of one chat message: its id, the chatUid it belongs to, the text and the
 * time. All are strings, stored without checks or conversion.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 聊天信息实体
 * 
 */
public class ChatInfo implements Serializable {

	private String id;
	private String chatUid;
	private String msg;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChatUid() {
		return chatUid;
	}

	public void setChatUid(String chatUid) {
		this.chatUid = chatUid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
