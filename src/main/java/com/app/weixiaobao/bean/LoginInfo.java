/*
 * Login reply: the BaseBean code and message, plus the user's uid, head image, sid and flag, all
 * strings.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 登录返回实体: the user who logged in, as AppSetting keeps it
 * 
 */
public class LoginInfo extends BaseBean implements Serializable {

	private String uid;
	private String head;
	private String sid;
	/** "1" 老师, "0" 家长 */
	private String flag;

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

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Returns the raw flag string; callers compare it with the values noted on the field.
	 */
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
