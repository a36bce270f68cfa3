/*
 * Declares storage of notices for a uid: single and batch inserts, deleting one or all, and
 * reading all.
 */
package com.app.weixiaobao.store.dao;

import com.app.weixiaobao.bean.Notice;

import java.util.LinkedList;
import java.util.List;

public interface NoticeDao {
	public void add(String uid,List<Notice> beans);
	public void add(String uid, Notice bean);
	public void deleteAll(String uid);
	public void delete(Notice bean);
	public LinkedList<Notice> findALL(String uid);
}
