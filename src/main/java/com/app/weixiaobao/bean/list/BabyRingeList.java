/*
 * Carries a list of BabyRinge items in socialList alongside BaseBean's state; getter and setter
 * share one list reference without copying.
 */
package com.app.weixiaobao.bean.list;

import com.app.weixiaobao.bean.BabyRinge;
import com.app.weixiaobao.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BabyRingeList extends BaseBean implements Serializable{
	private List<BabyRinge> socialList;

	public List<BabyRinge> getSocialList() {
		return socialList;
	}

	public void setSocialList(List<BabyRinge> socialList) {
		this.socialList = socialList;
	}
	
	
}
