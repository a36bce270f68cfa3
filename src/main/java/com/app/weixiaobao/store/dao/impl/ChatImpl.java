/*
 * Stores chat messages in the CHAT table, keyed by a link_id and a fid, and reads them back newest
 * first in pages. findPage fetches a page by offset. For the first page only, it re-sorts the rows
 * oldest first with the OrderByTime comparator. getCount gives the row total for the same key
 * pair.
 */
package com.app.weixiaobao.store.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.app.weixiaobao.bean.ChatInfo;
import com.app.weixiaobao.store.DBHelper;
import com.app.weixiaobao.store.dao.ChatDao;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class ChatImpl extends DBHelper implements ChatDao {
	private String tableName = "CHAT";
	public ChatImpl(Context context) {
		super(context);
	}

	/**
	 * id chatUid msg time
	 */
	@Override
	public void add(String uid, String fid, ChatInfo bean) {
		// The first argument goes to link_id and the second to fid, the same key pair that
		// getCount and findPage filter on.
		open();
		execSQL("INSERT INTO "+tableName+" (link_id, chat_id, chat_uid, fid, message, time) VALUES(?, ?, ?, ?, ?, ?)", 
				new Object[]{ 
					uid ,
					bean.getId(),
					bean.getChatUid(),
					fid,
					bean.getMsg(),
					bean.getTime()
				});
		close();
	}

	@Override
	public long getCount(String uid, String fid) {
		Cursor cursor = null;
		long count = 0;
		open();
		try {
			// The count comes from the single row of count(*); on an error, 0 is returned.
			cursor = find("select count(*) from "+tableName+" where link_id = ? and fid = ? ", new String[]{ uid ,fid });
			if (cursor != null) {
				cursor.moveToFirst();
				count = cursor.getLong(0);
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null)cursor.close();
			close();
		}
		return count;
	}

	@Override
	public LinkedList<ChatInfo> findPage(String uid, String fid, int startRow, int rownum) {
		Cursor cursor = null;
		LinkedList<ChatInfo> list = new LinkedList<ChatInfo>();
		open();
		try {
			StringBuilder sbr = new StringBuilder("select * from "+tableName+" where link_id = ? and fid = ? order by time desc ");
			// startRow is 1-based: startRow 1 with rownum 20 gives limit 0, 20, which is the 20
			// newest rows.
			sbr.append("limit ? , ? ");
			cursor = find(sbr.toString(), 
					new String[]{ 
						uid, 
						fid ,
						String.valueOf(startRow-1) , 
						String.valueOf(rownum)
			 });
			while (cursor.moveToNext()) {
				list.add(getEntityFromCursor(cursor));
			}
			// Only the first page is turned to ascending time; later pages keep the newest-first
			// order of the query.
			if(startRow<=1){
				Collections.sort(list, OrderByTime);
			}
		} catch (Exception e) {
			// A failed query yields null, not an empty list, so callers must check for it.
			return null;
		} finally {
			if (cursor != null)cursor.close();
			close();
		}
		return list;
	}

	// 获取
	private ChatInfo getEntityFromCursor(Cursor cursor) {
		ChatInfo chat = new ChatInfo();
		chat.setId(cursor.getString(cursor.getColumnIndex("id")));
		chat.setChatUid(cursor.getString(cursor.getColumnIndex("chat_uid")));
		chat.setMsg(cursor.getString(cursor.getColumnIndex("message")));
		chat.setTime(cursor.getString(cursor.getColumnIndex("time")));
		return chat;
	}
	// 按时间排序
	public final Comparator<ChatInfo> OrderByTime = new Comparator<ChatInfo>() {
		// Orders by parsed time in ascending order, as findPage uses it.
		@Override
		public int compare(ChatInfo bean_1, ChatInfo bean_2) {
			// When either time is missing or not in the yyyy-MM-dd HH:mm:ss form, the texts are
			// compared instead, so the answer turns round when the arguments do.
			int result = -1;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				Date date1 = null, date2 = null;
				date1 = format.parse(bean_1.getTime());
				date2 = format.parse(bean_2.getTime());
				return date1.compareTo(date2);
			} catch (Exception e) {
				e.printStackTrace();
				result = String.valueOf(bean_1.getTime()).compareTo(String.valueOf(bean_2.getTime()));
			}
			return result;
		}
	};

}
