/*
 * Declares the store for cached download records: add them, update them, read them by url or by
 * down flag, and delete them by either key.
 */
package com.app.weixiaobao.store.dao;

import com.app.weixiaobao.bean.WxbFileInfo;

import java.util.List;

public interface CacheDao {
	
	//表名 FILE_CACHE
		   
    public int add(WxbFileInfo info);
    public int update(WxbFileInfo info, int down);
    public int update(String fileName,String url);
    public WxbFileInfo get(String url);
    public List<WxbFileInfo> getList(int down);
    public List<WxbFileInfo> getSuccessInfo(int down);
    public void del(int down);
    public void del(String url);
}
