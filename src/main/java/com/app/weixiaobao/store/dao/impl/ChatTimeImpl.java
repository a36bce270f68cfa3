/*
 * Keeps one last_date string for each fid and uid in CHAT_TIME. add inserts a row, update rewrites
 * last_date for the pair, and findByChatTime reads it.
 */
package com.app.weixiaobao.store.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.app.weixiaobao.store.DBHelper;
import com.app.weixiaobao.store.dao.ChatTimeDao;

public class ChatTimeImpl extends DBHelper implements ChatTimeDao {
	private String tableName = "CHAT_TIME";

	public ChatTimeImpl(Context context) {
		super(context);
	}

	@Override
	public void add(String fid, String uid, String lastTime) {
		open();
		// No existence check is made, so calling add twice for the same pair inserts two rows.
		execSQL("INSERT INTO "+tableName+" (fid, uid, last_date) VALUES(?, ?, ?)", new Object[] {
				fid,
				uid,
				lastTime
				});
		close();
	}

	@Override
	public void update(String fid, String uid, String lastTime) {
		open();
		execSQL("UPDATE "+tableName+" set last_date = ?  where fid = ? and uid = ? ", new Object[] {
				lastTime,
				fid,
				uid
				});
		close();
	}

	@Override
	public String findByChatTime(String fid, String uid) {
		String lastDate = "";
		Cursor cursor = null;
		open();
		try {
			cursor = find("select * from "+tableName+" where fid = ? and uid = ? ", new String[]{ fid ,uid });
			// Returns the value of the first matching row; an empty string means there is no row
			// or the query failed.
			while(cursor.moveToNext()) {
				lastDate = cursor.getString(cursor.getColumnIndex("last_date"));
				return lastDate;
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null)cursor.close();
			close();
		}
		return lastDate;
	}
}
