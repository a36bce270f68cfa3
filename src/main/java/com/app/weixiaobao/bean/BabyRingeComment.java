/*
 * Serializable holder of one comment's author name, head image address, text and time, each a
 * string passed through unchanged. BabyRingeComment2 extends it without adding fields, and the
 * comment adapter reads these getters.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 育儿圈评论实体
 * 
 */
public class BabyRingeComment implements Serializable {

	private String name;
	private String head;
	private String content;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
