/*
 * Holds a list of SchoolAd entries on top of BaseBean; the getter returns the same list the setter
 * stored, null until set.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BaseBean;
import com.app.weixiaobao.bean.SchoolAd;

import java.io.Serializable;
import java.util.List;

public class SchoolAdList extends BaseBean implements Serializable{
	private List<SchoolAd> list;

	public List<SchoolAd> getList() {
		return list;
	}

	public void setList(List<SchoolAd> list) {
		this.list = list;
	}
	
	
}
