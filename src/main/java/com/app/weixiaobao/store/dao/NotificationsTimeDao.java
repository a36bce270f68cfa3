/*
 * Declares storage of a last-time string for each uid, for notifications.
 */
package com.app.weixiaobao.store.dao;

public interface NotificationsTimeDao {
	public void add(String uid, String lastTime);
	public void update(String uid, String lastTime);
	public String findByMessageTime(String uid);
}
