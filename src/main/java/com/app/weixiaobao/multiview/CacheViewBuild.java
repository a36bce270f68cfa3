/*
 * Builds one list page of FILE_CACHE records, uploads or downloads chosen by the numeric flag,
 * loaded once from CacheImpl into a CacheAdapter. A long click deletes a record from the database,
 * from the shown list and, for downloads, from disk. A DownloadBroadcastReceiver registered for
 * Download.ACTION keeps the page in step with progress broadcasts.
 */
package com.app.weixiaobao.multiview;

import android.app.Activity;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.app.weixiaobao.adapter.CacheAdapter;
import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.broadcast.DownloadBroadcastReceiver;
import com.app.weixiaobao.download.Download;
import com.app.weixiaobao.store.dao.impl.CacheImpl;

import java.io.File;
import java.util.List;

/**
 * 缓存列表的一页: flag "0" the upload records, "1" the download records (FILE_CACHE.down).
 */
public class CacheViewBuild extends MultiViewBaseBuild {

	private CacheImpl cacheImpl;
	private CacheAdapter adapter;
	private List<WxbFileInfo> list;
	private int down;

	public CacheViewBuild(Activity activity, AQuery aQuery, String flag) {
		super(activity, aQuery, flag);
		cacheImpl = new CacheImpl(activity);
		// The flag must parse as a decimal number: "0" or "1" becomes the value compared with each
		// record's isDown, and anything else throws here.
		down = Integer.parseInt(flag);
	}

	@Override
	public View getContentView() {
		ListView listView = new ListView(activity);
		adapter = new CacheAdapter(activity, aQuery) {
			@Override
			public void itemOnLongClickCallback(WxbFileInfo wxbFileInfo) {
				cacheImpl.del(wxbFileInfo.getUrl());
				// 下载的文件一并删除 (an upload's file is the user's own)
				if (wxbFileInfo.getIsDown() == 1 && wxbFileInfo.getFileName() != null) {
					new File(wxbFileInfo.getFileName()).delete();
				}
				// Entries are matched by url, not by object, and only the first match is removed.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getUrl().equals(wxbFileInfo.getUrl())) {
						list.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		};
		// The field is set after the adapter is built; its callbacks read the field when they run,
		// not when they are created.
		list = cacheImpl.getList(down);
		adapter.setList(list);
		listView.setAdapter(adapter);
		activity.registerReceiver(new DownloadBroadcastReceiver() {
			@Override
			protected void callback(WxbFileInfo fileInfo, int flag) {
				// Each page registers its own receiver, so each one drops broadcasts about the
				// other kind of record.
				if (fileInfo.getIsDown() != down) {
					return;
				}
				// A known url has its entry replaced by the newer info; an unknown url is appended
				// at the end of the list.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getUrl().equals(fileInfo.getUrl())) {
						list.set(i, fileInfo);
						adapter.notifyDataSetChanged();
						return;
					}
				}
				list.add(fileInfo);
				adapter.notifyDataSetChanged();
			}
		}, new IntentFilter(Download.ACTION));
		return listView;
	}
}
