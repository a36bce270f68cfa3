/*
 * Declares the per-user message list store: single and batch inserts, an update, an existence
 * check by the other party's uid, deletes and a full read.
 */
package com.app.weixiaobao.store.dao;

import com.app.weixiaobao.bean.Message;

import java.util.LinkedList;
import java.util.List;

public interface MessageDao {
	public void add(String uid,List<Message> beans);
	public void add(String uid, Message bean);
	public void update(String uid, Message bean);
	public boolean existUid(String uid, String fUid);
	public void deleteAll(String uid);
	public void delete(String uid, Message bean);
	public LinkedList<Message> findALL(String uid);
}
