package com.app.weixiaobao.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.store.dao.impl.CacheImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频下载: each download runs on its own thread into AppContext.getMp4FileDir(), keeps the
 * FILE_CACHE record of its URL (status 2 while loading, 3 when done; sizes, percent) and tells
 * DownloadBroadcastReceiver ("lastDate": the record, "flag": its status).
 */
public class Download {
	/** DownloadBroadcastReceiver 的 action */
	public static final String ACTION = "DOWNLOAD_BROADCAST_RECEIVER";
	/** 暂停 */
	public static final int PAUSE = 6;
	public static final int STATUS_LOADING = 2;
	public static final int STATUS_DONE = 3;

	/** 正在下载的任务 (url -> 任务信息) */
	private static final Map<String, WxbFileInfo> TASKS = new ConcurrentHashMap<String, WxbFileInfo>();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * @param type 6: pause the running task of this url; otherwise start it unless it is running
	 */
	public static void download(final String url, int type) {
		if (TASKS.containsKey(url)) {
			if (type == PAUSE) {
				// the thread sees that it is no longer the task of its url and stops
				TASKS.remove(url);
			}
			return;
		}
		if (type == PAUSE) {
			return;
		}
		final WxbFileInfo task = new WxbFileInfo();
		task.setUrl(url);
		TASKS.put(url, task);
		new Thread(new Runnable() {
			@Override
			public void run() {
				load(url, task);
			}
		}).start();
	}

	/**
	 * 正在下载的任务, or null
	 */
	public static WxbFileInfo getTask(String url) {
		return url == null ? null : TASKS.get(url);
	}

	/**
	 * 文件大小: 512 -> "512B", 2048 -> "2.00KB", 3145728 -> "3.00MB"
	 */
	public static String size(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.CHINA, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	private static void load(String url, WxbFileInfo task) {
		CacheImpl cacheImpl = new CacheImpl(AppContext.UTIL_CONTEXT);
		WxbFileInfo info = cacheImpl.get(url);
		File file = new File(AppContext.getMp4FileDir(), url.substring(url.lastIndexOf("/") + 1));
		info.setFileName(file.getAbsolutePath());
		cacheImpl.update(file.getAbsolutePath(), url);
		HttpURLConnection conn = null;
		boolean paused = false;
		try {
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (done > 0) {
				// 断点续传; a host that answers 200 sends the whole file again
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0;
			}
			long total = done + conn.getContentLength();
			info.setTotalSize(total);
			info.setStatus(STATUS_LOADING);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long percent = -1;
				for (int n; (n = in.read(buf)) != -1;) {
					if (TASKS.get(url) != task) {
						// 已暂停
						paused = true;
						break;
					}
					out.write(buf, 0, n);
					done += n;
					long p = total > 0 ? done * 100 / total : 0;
					if (p != percent) {
						percent = p;
						info.setDownloadSize(done);
						info.setDownloadPercent(p);
						cacheImpl.update(info, 1);
						send(cacheImpl.get(url));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!paused) {
				info.setTotalSize(done);
				info.setDownloadSize(done);
				info.setDownloadPercent(100);
				info.setStatus(STATUS_DONE);
				cacheImpl.update(info, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (TASKS.get(url) == task) {
				TASKS.remove(url);
			}
		}
		send(cacheImpl.get(url));
	}

	private static void send(WxbFileInfo info) {
		if (info == null) {
			// the record was deleted meanwhile
			return;
		}
		final Intent intent = new Intent(ACTION);
		intent.putExtra("lastDate", info);
		intent.putExtra("flag", info.getStatus());
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				AppContext.UTIL_CONTEXT.sendBroadcast(intent);
			}
		});
	}
}
