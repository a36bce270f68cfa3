/*
 * Serializable post in the parenting circle that holds the author, time, text, video and image
 * data and the nested comment and like lists; getDisplayName picks the label shown for the author.
 */
package com.app.weixiaobao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 育儿圈发表实体
 * 
 */
public class BabyRinge implements Serializable {

	private String id;
	private String uid;
	private String head;
	private String name;
	private String time;
	/**
	 * When flag is "1", getDisplayName uses name; any other value, including null, builds the
	 * label from babyName and station.
	 */
	private String flag;
	private String station;
	private String like;
	private String comment;
	private String descriptionCont;
	private String vUrl;
	private String vCover;
	private String babyName;

	/**
	 * images, commentList and likeList stay null until they are set; Java serialization of a post
	 * also needs their elements to be Serializable.
	 */
	private List<BabyRingeImage> images;

	private List<BabyRingeComment> commentList;

	private List<BabyRingeLike> likeList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescriptionCont() {
		return descriptionCont;
	}

	public void setDescriptionCont(String descriptionCont) {
		this.descriptionCont = descriptionCont;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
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

	public String getVCover() {
		return vCover;
	}

	public void setVCover(String vCover) {
		this.vCover = vCover;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getVUrl() {
		return vUrl;
	}

	public void setVUrl(String vUrl) {
		this.vUrl = vUrl;
	}

	public List<BabyRingeImage> getImages() {
		return images;
	}

	public void setImages(List<BabyRingeImage> images) {
		this.images = images;
	}

	public List<BabyRingeComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<BabyRingeComment> commentList) {
		this.commentList = commentList;
	}

	public List<BabyRingeLike> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<BabyRingeLike> likeList) {
		this.likeList = likeList;
	}

	public String getDisplayName() {
		// Example: with a flag other than "1" and babyName "Tom", station "老师" gives "Tom老师", and
		// station "妈妈" gives "Tom的妈妈". Any other station is appended as stored.
		if ("1".equals(flag)) {
			return name;
		} else {
			if ("老师".equals(station)) {
				return babyName + "老师";
			} 
			else {
				return babyName + "的" + station;
			}
		}

	}

}
