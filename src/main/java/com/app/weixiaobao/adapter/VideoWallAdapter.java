/*
 * Shows a grid of local file paths as thumbnails, with a check box in each cell, and records which
 * positions the user toggled. Selection lives in selectionMap keyed by position, not by path, so
 * it matches the files only while the list keeps its order. Callers read it with getSelectionMap
 * and reset it with clearSelectionMap.
 */
package com.app.weixiaobao.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;

import java.util.ArrayList;

/**
 * 视频墙（照片墙）adapter：文件缩略图，每格一个选择框
 */
public class VideoWallAdapter extends WxbBaseAdapter<String> {

	/** 选中状态，按位置记录 **/
	private SparseBooleanArray selectionMap = new SparseBooleanArray();

	public VideoWallAdapter(Context context, ArrayList<String> list) {
		super(context, null);
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_wall_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position);
		// 本地文件（图片或视频）的缩略图
		imageLoader.displayImage("file://" + path, holder.photo, options);
		// SparseBooleanArray.get returns false for positions never toggled, so a recycled cell
		// shows unchecked unless its own position was selected.
		holder.checkBox.setChecked(selectionMap.get(position));
		// Tapping anywhere in the cell flips the stored state for this position and the box
		// together. The listener is replaced on each bind, so a reused cell toggles its new
		// position rather than the old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = !selectionMap.get(position);
				selectionMap.put(position, checked);
				holder.checkBox.setChecked(checked);
			}
		});
		return convertView;
	}

	/**
	 * 获取选中状态（位置 -> 是否选中）
	 */
	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}

	/**
	 * 清除所有选中状态
	 */
	public void clearSelectionMap() {
		selectionMap.clear();
	}

	private static class ViewHolder {
		ImageView photo;
		CheckBox checkBox;
	}
}
