/*
 * Serializable pair of strings, image and thumb, for one picture. GrowthLog carries a list of
 * these.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 育儿圈图片实体
 * 
 */
public class BabyRingeImage implements Serializable {

	private String image;
	private String thumb;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
