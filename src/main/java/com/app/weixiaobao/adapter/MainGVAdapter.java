/*
 * Backs the grid of picked image paths for a post, where an empty-string entry stands for the add
 * button. The caller owns the list passed in and sets the add button's listener with
 * setAddListener. clearWithoutNotify empties that list, and the grid redraws only once the adapter
 * is notified.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;

import java.util.ArrayList;

/**
 * 发表图片的网格：""项为添加按钮，其余为所选图片
 */
public class MainGVAdapter extends WxbBaseAdapter<String> {

	private View.OnClickListener addListener;

	public MainGVAdapter(Context context, ArrayList<String> list) {
		super(context, null);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_gv_item, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.main_gv_item_iv);
		String path = list.get(position);
		// An empty path cancels any pending load and clears the image, so a reused cell stops
		// showing an old picture.
		if ("".equals(path)) {
			// 添加按钮
			imageLoader.cancelDisplayTask(iv);
			iv.setImageDrawable(null);
			iv.setOnClickListener(addListener);
		} else {
			iv.setOnClickListener(null);
			imageLoader.displayImage("file://" + path, iv, options);
		}
		return convertView;
	}

	/**
	 * 设置添加按钮的点击事件
	 */
	public void setAddListener(View.OnClickListener addListener) {
		this.addListener = addListener;
	}

	/**
	 * 清空图片，不刷新界面
	 */
	public void clearWithoutNotify() {
		list.clear();
	}
}
