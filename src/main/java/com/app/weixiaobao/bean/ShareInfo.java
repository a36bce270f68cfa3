/*
 * Serializable bundle of the data for a share action. Title, content and target URL can be read
 * and written. lid, videoThumb and media have setters only, so within this class they are only
 * ever written.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 分享信息实体
 * 
 */
public class ShareInfo implements Serializable {

	private String lid;
	private String title;
	private String content;
	private String targetUrl;
	private String videoThumb;
	private String media;

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setVideoThumb(String videoThumb) {
		this.videoThumb = videoThumb;
	}

	public void setMedia(String media) {
		this.media = media;
	}

}
