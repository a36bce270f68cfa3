/*
 * Holds a list of BabyRingeComment entries on top of BaseBean; commentList starts null and the
 * getter hands back whatever list the setter stored.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BabyRingeComment;
import com.app.weixiaobao.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GrowthLogCommentList extends BaseBean implements Serializable{
	private List<BabyRingeComment> commentList;

	public List<BabyRingeComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<BabyRingeComment> commentList) {
		this.commentList = commentList;
	}
	
	
}
