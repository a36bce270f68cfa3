/*
 * Wraps a list of FamilyBaby entries alongside BaseBean's state; the setter stores the given
 * reference and the getter returns it unchanged.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BaseBean;
import com.app.weixiaobao.bean.FamilyBaby;

import java.io.Serializable;
import java.util.List;

public class FamilyBabyList extends BaseBean implements Serializable{
	private List<FamilyBaby> familyList;

	public List<FamilyBaby> getFamilyList() {
		return familyList;
	}

	public void setFamilyList(List<FamilyBaby> familyList) {
		this.familyList = familyList;
	}
	
	
}
