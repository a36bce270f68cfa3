/*
 * Carries a list of GrowthLogDate entries in timelineList alongside BaseBean state; both accessors
 * work on one shared list reference, null until set.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BaseBean;
import com.app.weixiaobao.bean.GrowthLogDate;

import java.io.Serializable;
import java.util.List;

public class GrowthLogDateList extends BaseBean implements Serializable{
	private List<GrowthLogDate> timelineList;

	public List<GrowthLogDate> getTimelineList() {
		return timelineList;
	}

	public void setTimelineList(List<GrowthLogDate> timelineList) {
		this.timelineList = timelineList;
	}

	
}
