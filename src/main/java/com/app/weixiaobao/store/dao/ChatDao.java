/*
 * Declares storage of chat messages for each pair of ids, with paged reads and a row count.
 */
package com.app.weixiaobao.store.dao;

import com.app.weixiaobao.bean.ChatInfo;

import java.util.LinkedList;

public interface ChatDao {
	public void add(String lindId, String fUid, ChatInfo bean);
	public LinkedList<ChatInfo> findPage(String linId, String fid, int start, int rownum);
	public long getCount(String linId, String uid);
}
