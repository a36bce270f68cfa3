/*
 * Keeps download records in the FILE_CACHE table, one row per file url, through SQL run by the
 * DBHelper base class. Each public method opens the helper, runs its statement and closes it
 * again, so the methods can be called in any order. Before inserting, add calls get to skip urls
 * that are already stored. Rows are mapped back to WxbFileInfo by getEntityFromCursor. The down
 * column, together with the done status, selects rows for listing and for bulk deletion.
 */
package com.app.weixiaobao.store.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.download.Download;
import com.app.weixiaobao.store.DBHelper;
import com.app.weixiaobao.store.dao.CacheDao;

import java.util.ArrayList;
import java.util.List;

public class CacheImpl extends DBHelper implements CacheDao{
	private String tableName = "FILE_CACHE";
	public CacheImpl(Context context) {
		super(context);
	}
	@Override
	public int add(WxbFileInfo info) {
		// Returns 0 after inserting and 1 when a row with the same url already exists; get opens
		// and closes the helper itself, so open() is called only after it.
		if(get(info.getUrl())==null){
			open();
			// The values must follow the column order in getCreateEntitySQL; the down column takes
			// getIsDown.
			execSQL(getCreateEntitySQL(), new Object[] {
					info.getUrl(),
					info.getFileName(),
					info.getThumbnail(),
					info.getStatus(),
					info.getIsDown(),
					info.getTotalSize(),
					info.getDownloadSize(),
					info.getDownloadPercent(),
					info.getItemId(),
					info.getFiletype()
			 });
			close();
			return 0;
		}
		return 1;
	}
	
	private String getCreateEntitySQL() {
		return "INSERT INTO  "+tableName + " (fileurl, filename, thumbnail, downstatus, down, totalsize, downloadSize, downloadPercent, itemid,filetype)" +
										" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?,?) ";
    }

	/**
	 * Writes only the status, sizes and percent of the row whose fileurl matches the info's url;
	 * the filename, thumbnail and item id stay as stored, and the result is always 0.
	 */
	@Override
	public int update(WxbFileInfo info, int down) {
		open();
		execSQL(getUpdateEntitySQL(), new Object[] {
				info.getStatus(),
				info.getTotalSize(),
				info.getDownloadSize(),
				info.getDownloadPercent(),
				info.getUrl()
		 });
		close();
		return 0;
	}
	/**
	 * Renames the cached file of one url; no row changes when the url is not stored.
	 */
	@Override
	public int update(String fileName,String url) {
		String sql ="UPDATE " + tableName + " set filename = ? where fileurl = ?";
		open();
		execSQL(sql, new Object[] {
				fileName,
				url
		 });
		close();
		return 0;
	}
	private String getUpdateEntitySQL() {
		return "UPDATE " + tableName + " set downstatus = ?, totalsize=?," +
				 " downloadSize=?, downloadPercent=? where fileurl = ?";
	}

	/**
	 * Returns the row for url, or the last one read if several match, or null when none match or
	 * the query throws.
	 */
	@Override
	public WxbFileInfo get(String url) {
		WxbFileInfo info = null;
		Cursor cursor = null;
		open();
		try {
			cursor = find("select * from "+tableName+" where fileurl = ? ", new String[] {url});
			while(cursor.moveToNext()) {
				info = getEntityFromCursor(cursor);
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)cursor.close();
			close();
		}
		close();
		return info;
	}

	/**
	 * Lists every row whose down column equals the argument; the list is empty when nothing
	 * matches or the query fails.
	 */
	@Override
	public List<WxbFileInfo> getList(int down) {
		List<WxbFileInfo> list = new ArrayList<WxbFileInfo>();
		Cursor cursor = null;
		open();
		try {
			cursor = find("select * from "+tableName+" where down = ? ", new String[] {down+""});
			while(cursor.moveToNext()) {
				list.add(getEntityFromCursor(cursor));
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)cursor.close();
			close();
		}
		close();
		return list;
	}

	/**
	 * Reads columns by name, so the mapping does not depend on the column order that select *
	 * returns.
	 */
	private WxbFileInfo getEntityFromCursor(Cursor cursor) {
		WxbFileInfo info = new WxbFileInfo();
		info.setUrl(cursor.getString(cursor.getColumnIndex("fileurl")));
		info.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
		info.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		info.setItemId(cursor.getString(cursor.getColumnIndex("itemid")));
		info.setDown(cursor.getInt(cursor.getColumnIndex("down")));
		info.setStatus(cursor.getInt(cursor.getColumnIndex("downstatus")));
		info.setDownloadPercent(cursor.getLong(cursor.getColumnIndex("downloadPercent")));
		info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
		info.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalsize")));
		info.setFiletype(cursor.getInt(cursor.getColumnIndex("filetype")));
		return info;
	}

	/**
	 * Only when down equals 1 does it also require downstatus to be Download.STATUS_DONE; any
	 * other value returns the same rows as getList.
	 */
	@Override
	public List<WxbFileInfo> getSuccessInfo(int down) {
		List<WxbFileInfo> list = new ArrayList<WxbFileInfo>();
		Cursor cursor = null;
		open();
		try {
			if(down == 1){
				cursor = find("select * from "+tableName+" where down = ? and downstatus = ? ", new String[] {down+"",Download.STATUS_DONE+""});
			}else{
				cursor = find("select * from "+tableName+" where down = ? ", new String[] {down+""});
			}
			while(cursor.moveToNext()) {
				list.add(getEntityFromCursor(cursor));
			}
		} catch (Exception e) {
		}finally{
			if (cursor != null)cursor.close();
			close();
		}
		close();
		return list;
	}
	/**
	 * Mirrors getSuccessInfo: del(1) runs DELETE FROM FILE_CACHE where down = ? and downstatus = ?
	 * with 1 and STATUS_DONE, so unfinished rows with down 1 stay; other values delete every row
	 * with that down.
	 */
	@Override
	public void del(int down) {
		open();
		StringBuilder builder = getDeleteEntitySQL();
		builder.append(" down = ? ");
		if(down ==1){
			builder.append(" and downstatus = ? ");
			execSQL(builder.toString(), new Integer[]{down,Download.STATUS_DONE});
		}
		else
		{
			execSQL(builder.toString(), new Integer[]{down});
		}
		close();
	}
	@Override
	public void  del(String url){
		StringBuilder builder = getDeleteEntitySQL();
		builder.append("fileurl = ?");
		open();
		execSQL(builder.toString(), new Object[]{url});
		close();
	}
	/**
	 * Returns the statement up to its where keyword; each caller appends its own condition before
	 * running it.
	 */
	private StringBuilder getDeleteEntitySQL() {
		StringBuilder builder = new StringBuilder();
		builder.append("DELETE");
		builder.append(" FROM ");
		builder.append(tableName);
		builder.append(" where   ");
		return builder;
	}
	

}
