/*
 * Serializable holder for a chosen video's cover, school, latitude and longtitude, all kept as
 * plain strings. The coordinates are neither parsed nor checked, so any text, empty or null,
 * passes through unchanged.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 精选视频实体
 * 
 */
public class BabyChosen implements Serializable {

	private String vCover;
	private String school;
	private String latitude;
	private String longtitude;

	public String getVCover() {
		return vCover;
	}

	public void setVCover(String vCover) {
		this.vCover = vCover;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

}
