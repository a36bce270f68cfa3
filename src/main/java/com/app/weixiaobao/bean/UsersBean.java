/*
 * Serializable family member entry: id, station, head picture, baby name and mobile number, all
 * strings stored as given.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 家庭成员实体
 * 
 */
public class UsersBean implements Serializable {

	private String id;
	private String station;
	private String headpicture;
	private String babyname;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	/**
	 * headpicture has a setter but no getter in this class, so it can be filled but not read back
	 * through the bean.
	 */
	public void setHeadpicture(String headpicture) {
		this.headpicture = headpicture;
	}

	public String getBabyname() {
		return babyname;
	}

	public void setBabyname(String babyname) {
		this.babyname = babyname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
