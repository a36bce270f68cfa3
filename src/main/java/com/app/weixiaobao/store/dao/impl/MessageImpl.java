/*
 * Keeps each user's message list in the MESSAGE table, one row per link_id (the owning uid) and
 * uid (the other party). Inserts, updates and reads map between Message beans and those columns.
 * existUid tells whether the row for a party is present. Deleting a message entry also removes the
 * CHAT rows for the same link_id and party, so a list entry and its chat history go together.
 */
package com.app.weixiaobao.store.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.app.weixiaobao.bean.Message;
import com.app.weixiaobao.store.DBHelper;
import com.app.weixiaobao.store.dao.MessageDao;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class MessageImpl extends DBHelper implements MessageDao {
	private String tableName = "MESSAGE";
	/**
	 * Same table name that ChatImpl uses, so the deletes here clear the chat history stored there.
	 */
	private String chatTableName = "CHAT";
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public MessageImpl(Context context) {
		super(context);
	}

	@Override
	public void add(String uid, Message bean) {
		open();
		execSQL("INSERT INTO "+tableName+" (link_id, uid, message_id, head, nick_name, message,last_time) VALUES(?, ?, ?, ? , ? ,?, ? )", 
				new Object[]{ 
					uid ,
					bean.getUid(),
					bean.getId(),
					bean.getHead(),
					bean.getNickname(),
					bean.getLastMsg(),
					bean.getLastTime()
				});
		close();
	}

	@Override
	public void update(String uid, Message bean) {
		open();
		// Matches the row by the party's uid from the bean and by the owning uid argument;
		// message_id is overwritten too.
		execSQL("UPDATE "+tableName+" set message_id=?, head=?, nick_name=?, message=?,last_time=?  where uid = ? and link_id = ?  ", 
				new Object[]{ 
					bean.getId(),
					bean.getHead(),
					bean.getNickname(),
					bean.getLastMsg(),
					bean.getLastTime(),
					bean.getUid(),
					uid
				});
		close();
	}

	@Override
	public boolean existUid(String uid, String fUid) {
		Cursor cursor = null;
		open();
		try {
			// True as soon as one row exists for the owner and party; false when there is none or
			// the query throws.
			cursor = find("select * from "+tableName+" where link_id = ? and uid = ? ", new String[]{ uid ,fUid });
            if(cursor.moveToNext()){
            	if (cursor != null)cursor.close();
    			close();
				return true;
            }
		} catch (Exception e) {
			if (cursor != null)cursor.close();
			close();
			return false;
		}
		if (cursor != null)cursor.close();
		close();
		close();
		return false;
	}

	@Override
	public void add(String uid, List<Message> beans) {
		// Batch and delete calls open with open(true), while single-row calls use open(); every
		// row of the list is inserted before the one close.
		open(true);
		for (Message bean : beans) {
			execSQL("INSERT INTO "+tableName+" (link_id, uid, message_id, head,  nick_name, message, last_time) VALUES(?, ?, ? , ? ,?, ?, ?)", 
					new Object[]{ 
						uid ,
						bean.getUid(),
						bean.getId(),
						bean.getHead(),
						bean.getNickname(),
						bean.getLastMsg(),
						bean.getLastTime()
					});
		}
		close();
	}

	@Override
	public void delete(String uid, Message bean) {
		open(true);
		// The message row is removed by its message_id alone, then the CHAT rows whose link_id is
		// uid and whose fid is the bean's party uid.
		execSQL(getDeleteEntitySQL(false), new Object[]{
				bean.getId()
		});
		execSQL(getDeleteChatSQL(false), new Object[]{
				uid,
				bean.getUid()
		});
		close();
	}
	
	@Override
	public void deleteAll(String uid) {
		open(true);
		// Both tables are cleared for the owner: every MESSAGE and CHAT row with this link_id.
		execSQL(getDeleteEntitySQL(true), new Object[]{uid});
		execSQL(getDeleteChatSQL(true), new Object[]{uid});
		close();
	}
	@Override
	public LinkedList<Message> findALL(String uid) {
		// A null or empty uid returns null without touching the database, and so does a failed
		// query.
		if(uid==null || "".equals(uid))return null;
		Cursor cursor = null;
		LinkedList<Message> list = new LinkedList<Message>();
		open();
		try {
			// Rows come back in ascending order of the stored last_time text.
			cursor = find("select * from "+tableName+" where link_id = ? order by last_time ", new String[]{
						uid
			 });
			while (cursor.moveToNext()) {
				list.add(getEntityFromCursor(cursor));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null)cursor.close();
			close();
		}
		return list;
	}

	/**
	 * all picks link_id, for deleteAll; otherwise message_id, for a single delete.
	 */
	private String getDeleteEntitySQL(boolean all) {
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE");
		builder.append(" FROM ");
		builder.append(tableName);
		if(!all){
			builder.append(" where message_id = ? ");
		}else{
			builder.append(" where link_id = ? ");
		}
		return builder.toString();
	}

	/**
	 * all picks link_id alone; otherwise link_id and fid narrow the delete to one party.
	 */
	private String getDeleteChatSQL(boolean all) {
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE");
		builder.append(" FROM ");
		builder.append(chatTableName);
		if(!all){
			builder.append(" where link_id = ? ");
			builder.append(" and fid = ? ");
		}else{
			builder.append(" where link_id = ? ");
		}
		return builder.toString();
	}

	private Message getEntityFromCursor(Cursor cursor) {
		//message_id, uid, head, nick_name, message, last_time
		Message entity = new Message();
		entity.setId(cursor.getString(cursor.getColumnIndex("message_id")));
		entity.setUid(cursor.getString(cursor.getColumnIndex("uid")));
		entity.setHead(cursor.getString(cursor.getColumnIndex("head")));
		entity.setNickname(cursor.getString(cursor.getColumnIndex("nick_name")));
		entity.setLastMsg(cursor.getString(cursor.getColumnIndex("message")));
		entity.setLastTime(cursor.getString(cursor.getColumnIndex("last_time")));
		return entity;
	}

}
