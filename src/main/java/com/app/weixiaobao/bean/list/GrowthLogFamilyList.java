/*
 * Wraps a list of GrowthLogFamily entries on top of BaseBean; familyList is null until
 * setFamilyList runs, and the getter returns that stored reference.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BaseBean;
import com.app.weixiaobao.bean.GrowthLogFamily;

import java.io.Serializable;
import java.util.List;

public class GrowthLogFamilyList extends BaseBean implements Serializable{
	private List<GrowthLogFamily> familyList;

	public List<GrowthLogFamily> getFamilyList() {
		return familyList;
	}

	public void setFamilyList(List<GrowthLogFamily> familyList) {
		this.familyList = familyList;
	}
	
	
}
