/*
 * Mutable record of one cached file transfer: URL, local file name, thumbnail, item id, status and
 * type codes, and byte counts. Download fills it while loading: it sets status 2 and then 3, total
 * and downloaded sizes in bytes, and a downloadPercent from 0 to 100. It then sends the whole
 * record in a broadcast extra, which Serializable allows.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 文件缓存实体（上传、下载记录）
 * 
 */
public class WxbFileInfo implements Serializable {

	private String url;
	private String fileName;
	private String thumbnail;
	private String itemId;
	private int status;
	private int down;
	private int filetype;
	private long totalSize;
	private long downloadSize;
	/**
	 * A whole-number percent computed as downloaded bytes * 100 / total bytes. For example, 3000
	 * of 12000 bytes gives 25.
	 */
	private long downloadPercent;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Reads the down field; the getter name differs from the setter, setDown.
	 */
	public int getIsDown() {
		return down;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getDownloadPercent() {
		return downloadPercent;
	}

	public void setDownloadPercent(long downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

}
