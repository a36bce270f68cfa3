/*
 * Serializable wrapper for one log date string. GrowthLogItem shows it and sends it as the date
 * parameter.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 成长日记日期实体
 * 
 */
public class GrowthLogDate implements Serializable {

	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
