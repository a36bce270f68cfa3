/*
 * Wraps a list of BabyRingeComment2 entries on top of BaseBean; the list stays null until
 * setCommList is called, and the getter returns that same reference.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BabyRingeComment2;
import com.app.weixiaobao.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BabyRingeCommentList extends BaseBean implements Serializable{
	private List<BabyRingeComment2> commList;

	public List<BabyRingeComment2> getCommList() {
		return commList;
	}

	public void setCommList(List<BabyRingeComment2> commList) {
		this.commList = commList;
	}

	
}
