/*
 * Keeps one last_date string for each uid in MESSAGE_TIME: add inserts, update rewrites and
 * findByMessageTime reads.
 */
package com.app.weixiaobao.store.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.app.weixiaobao.store.DBHelper;
import com.app.weixiaobao.store.dao.MessageTimeDao;

public class MessageTimeImpl extends DBHelper implements MessageTimeDao {
	private String tableName = "MESSAGE_TIME";

	public MessageTimeImpl(Context context) {
		super(context);
	}

	@Override
	public void add(String uid, String lastTime) {
		open();
		// Inserts without checking for an existing row; update changes every row for the uid.
		execSQL("INSERT INTO "+tableName+" (uid, last_date) VALUES(?, ?)", new Object[] {
				uid,
				lastTime
				});
		close();
	}

	@Override
	public void update(String uid, String lastTime) {
		open();
		execSQL("UPDATE "+tableName+" set last_date = ?  where uid = ? ", new Object[] {
				lastTime,
				uid
				});
		close();
	}

	@Override
	public String findByMessageTime(String uid) {
		String lastDate = "";
		Cursor cursor = null;
		open();
		try {
			cursor = find("select * from "+tableName+" where uid = ? ", new String[]{ uid});
			// The value of the first matching row is returned at once; an empty string means there
			// is no row or the query failed.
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
