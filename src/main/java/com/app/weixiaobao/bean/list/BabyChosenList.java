/*
 * Holds a list of BabyChosen items on top of BaseBean's state, with a getter and setter that pass
 * the stored list reference straight through.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BabyChosen;
import com.app.weixiaobao.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BabyChosenList extends BaseBean implements Serializable{
	private List<BabyChosen> cVideos;

	public List<BabyChosen> getCVideos() {
		return cVideos;
	}

	public void setCVideos(List<BabyChosen> cVideos) {
		this.cVideos = cVideos;
	}
	
	
}
