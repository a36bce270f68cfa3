/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.app.weixiaobao.exception;

/**
 * 自定义异常
 */
public class CustomException extends Exception {

	public CustomException(String message) {
		super(message);
	}
}
