/*
 * Serializable conversation summary: the conversation id, a user's uid, head image and nickname,
 * and the last message with its time.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 消息会话实体
 * 
 */
public class Message implements Serializable {

	private String id;
	private String uid;
	private String head;
	private String nickname;
	/**
	 * lastMsg and lastTime are stored as received; nothing here derives them from ChatInfo
	 * records.
	 */
	private String lastMsg;
	private String lastTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

}
