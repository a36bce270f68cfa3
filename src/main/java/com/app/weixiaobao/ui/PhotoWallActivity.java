/*
 * Lets the user pick recent photos from the media store in a grid and hands the chosen paths back
 * to the caller. onCreate loads up to 100 paths, newest first, into list, and VideoWallAdapter
 * shows them and keeps the selection by position. On confirm, positions are mapped back to paths
 * through the same list, so the list and adapter must keep the same order.
 */
package com.app.weixiaobao.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.VideoWallAdapter;
import com.app.weixiaobao.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 照片墙页面（显示最近照片的缩略图，返回所选照片路径）
 */
public class PhotoWallActivity extends BaseActivity {

	private VideoWallAdapter adapter;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		setHeadTitle(R.string.str_latest_photo);

		Button confirmBtn = (Button) findViewById(R.id.photo_wall_confirm);
		GridView mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		// The result can be null when the query fails or finds no images.
		list = getLatestImagePaths(100);
		adapter = new VideoWallAdapter(this, list);
		mPhotoWall.setAdapter(adapter);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回所选中的所有路径
				ArrayList<String> paths = getSelectImagePaths();
				Intent intent = getIntent();
				// Code 100 means paths is a list; code 101 means nothing was ever selected and
				// paths is null. Extras go on the launching intent, and that intent is returned as
				// the result.
				intent.putExtra("code", paths != null ? 100 : 101);
				intent.putStringArrayListExtra("paths", paths);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}

	/**
	 * 获取最近照片路径集合（最新的在前）
	 * 
	 * @param maxCount 最多扫描的照片数量
	 */
	private ArrayList<String> getLatestImagePaths(int maxCount) {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String key_DATA = MediaStore.Images.Media.DATA;

		ArrayList<String> latestImagePaths = null;
		ContentResolver mContentResolver = getContentResolver();
		// 按最后修改时间升序排列，从最后一条往前读
		Cursor cursor = mContentResolver.query(mImageUri, new String[] { key_DATA }, null, new String[] {},
				MediaStore.Images.ImageColumns.DATE_MODIFIED);
		if (cursor != null) {
			// The rows are sorted by modification time, oldest first, so the last row is the
			// newest photo.
			if (cursor.moveToLast()) {
				latestImagePaths = new ArrayList<String>();
				while (true) {
					latestImagePaths.add(cursor.getString(0));
					// Reads backward until maxCount paths are taken or the first row is reached.
					// With 3 images it returns 3; with 250 it stops at 100.
					if (latestImagePaths.size() < maxCount && cursor.moveToPrevious())
						continue;
					break;
				}
			}
			cursor.close();
		}
		return latestImagePaths;
	}

	/**
	 * 获取当前所选中的所有路径
	 */
	private ArrayList<String> getSelectImagePaths() {
		SparseBooleanArray map = adapter.getSelectionMap();
		// Only an empty map gives null. A map holding only false entries gives an empty list,
		// which is still reported as code 100.
		if (map.size() == 0)
			return null;
		ArrayList<String> selectedImageList = new ArrayList<String>();
		// Positions in the map are indexes into list, so the picked paths come out in list order,
		// newest first.
		for (int i = 0; i < list.size(); i++) {
			if (map.get(i)) {
				selectedImageList.add(list.get(i));
			}
		}
		return selectedImageList;
	}
}
