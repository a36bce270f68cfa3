package com.app.weixiaobao.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: the base of the dao impls. Each call of an impl opens the database, works on it and
 * closes it again; open(true) also begins a transaction that close() commits.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "weixiaobao.db";
	private static final int DB_VERSION = 1;

	private SQLiteDatabase db;
	private boolean transaction;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 下载、上传记录
		db.execSQL("CREATE TABLE IF NOT EXISTS FILE_CACHE (fileurl TEXT, filename TEXT, thumbnail TEXT, downstatus INTEGER,"
				+ " down INTEGER, totalsize INTEGER, downloadSize INTEGER, downloadPercent INTEGER, itemid TEXT, filetype INTEGER)");
		// 聊天记录
		db.execSQL("CREATE TABLE IF NOT EXISTS CHAT (id INTEGER PRIMARY KEY AUTOINCREMENT, link_id TEXT, chat_id TEXT,"
				+ " chat_uid TEXT, fid TEXT, message TEXT, time TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS CHAT_TIME (fid TEXT, uid TEXT, last_date TEXT)");
		// 会话
		db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE (link_id TEXT, uid TEXT, message_id TEXT, head TEXT, nick_name TEXT,"
				+ " message TEXT, last_time TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE_TIME (uid TEXT, last_date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		open(false);
	}

	/**
	 * @param transaction true: the statements up to close() run in one transaction
	 */
	public void open(boolean transaction) {
		db = getWritableDatabase();
		this.transaction = transaction;
		if (transaction) {
			db.beginTransaction();
		}
	}

	@Override
	public synchronized void close() {
		if (db != null) {
			if (transaction) {
				db.setTransactionSuccessful();
				db.endTransaction();
				transaction = false;
			}
			db = null;
		}
		super.close();
	}

	public void execSQL(String sql, Object[] args) {
		db.execSQL(sql, args);
	}

	public Cursor find(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}
}
