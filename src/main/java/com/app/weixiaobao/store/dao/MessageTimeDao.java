/*
 * Declares storage of one last-time string for each uid.
 */
package com.app.weixiaobao.store.dao;

public interface MessageTimeDao {
	public void add(String uid, String lastTime);
	public void update(String uid, String lastTime);
	public String findByMessageTime(String uid);
}
