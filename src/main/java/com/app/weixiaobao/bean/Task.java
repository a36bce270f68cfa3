/*
 * Serializable record of one shooting task as received: id and tid, a name and head image, time,
 * remark, status, video cover, error text, coin, size and duration. Every field is a string held
 * without parsing, so status, coin, size and duration are handled as text by callers, and a
 * missing value stays null.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;

/**
 * 拍摄任务实体
 * 
 */
public class Task implements Serializable {

	private String id;
	private String tid;
	private String tname;
	private String head;
	private String time;
	private String remark;
	/**
	 * status is free text here; this class enforces no set of allowed values.
	 */
	private String status;
	private String vCover;
	/**
	 * error is a separate string from status; setting one leaves the other unchanged.
	 */
	private String error;
	private String coin;
	private String size;
	private String duration;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVCover() {
		return vCover;
	}

	public void setVCover(String vCover) {
		this.vCover = vCover;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

}
