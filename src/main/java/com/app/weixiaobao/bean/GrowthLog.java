/*
 * Serializable growth log entry: id, title, text, flag and time, the like and comment counts, an
 * optional video (URL, cover, size) and a list of BabyRingeImage pictures. Every field is a plain
 * string or list stored as given, so counts and sizes stay text and are never parsed here.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 成长日记实体
 * 
 */
public class GrowthLog implements Serializable {

	private String id;
	private String title;
	private String log;
	private String flag;
	private String time;
	/**
	 * like and comment are strings, not numbers, so callers show or compare them as text.
	 */
	private String like;
	private String comment;
	private String vUrl;
	private String vCover;
	private String vSize;
	/**
	 * May be null for an entry without pictures; nothing here replaces null with an empty list.
	 */
	private List<BabyRingeImage> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getVUrl() {
		return vUrl;
	}

	public void setVUrl(String vUrl) {
		this.vUrl = vUrl;
	}

	public String getVCover() {
		return vCover;
	}

	public void setVCover(String vCover) {
		this.vCover = vCover;
	}

	public String getVSize() {
		return vSize;
	}

	public void setVSize(String vSize) {
		this.vSize = vSize;
	}

	public List<BabyRingeImage> getImages() {
		return images;
	}

	public void setImages(List<BabyRingeImage> images) {
		this.images = images;
	}

}
