/*
 * Declares storage of one last-time string for each pair of fid and uid.
 */
package com.app.weixiaobao.store.dao;

public interface ChatTimeDao {
	public void add(String fid, String uid, String lastTime);
	public void update(String fid, String uid, String lastTime);
	public String findByChatTime(String fid, String uid);
}
