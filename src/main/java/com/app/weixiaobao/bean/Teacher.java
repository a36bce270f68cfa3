/*
 * Serializable teacher entry with id, auth name, nickname and head image, plus a checked flag.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 老师实体
 * 
 */
public class Teacher implements Serializable {

	private String id;
	private String authName;
	private String nickName;
	private String head;
	/**
	 * checked defaults to false on a new object. It is read through getChecked, not through an
	 * is-prefixed getter.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
