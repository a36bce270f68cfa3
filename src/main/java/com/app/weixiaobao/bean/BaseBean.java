/*
 * Common code and message of a server reply; LoginInfo extends it.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 接口返回基础实体
 * 
 */
public class BaseBean implements Serializable {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * True only when code is exactly the string "0000". A null code, or any other code, counts as
	 * failure.
	 */
	public boolean isRequestSuccess() {
		return "0000".equals(code);
	}

}
