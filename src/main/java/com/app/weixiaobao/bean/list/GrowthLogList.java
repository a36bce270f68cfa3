/*
 * Holds a list of GrowthLog entries on top of BaseBean; the getter returns the same list the
 * setter stored, or null before any set.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BaseBean;
import com.app.weixiaobao.bean.GrowthLog;

import java.io.Serializable;
import java.util.List;

public class GrowthLogList extends BaseBean implements Serializable{
	private List<GrowthLog> logList;

	public List<GrowthLog> getLogList() {
		return logList;
	}

	public void setLogList(List<GrowthLog> logList) {
		this.logList = logList;
	}
	
	
	
}
