/*
 * Holds a list of FamilyApply entries on top of BaseBean; applyList is null until set, and callers
 * receive the exact list stored.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BaseBean;
import com.app.weixiaobao.bean.FamilyApply;

import java.io.Serializable;
import java.util.List;

public class FamilyApplyList extends BaseBean implements Serializable{
	private List<FamilyApply> applyList;

	public List<FamilyApply> getApplyList() {
		return applyList;
	}

	public void setApplyList(List<FamilyApply> applyList) {
		this.applyList = applyList;
	}
	
	
}
