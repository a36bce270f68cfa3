/*
 * Lists the video albums: a "recent videos" entry first, then each folder that holds a video in
 * the media store. loadFolders fills counts and firsts before the list is built, so the adapter
 * can read both maps by folder path. Tapping a row returns code 200 for recent videos, or code 100
 * with the folder path. The recent entry takes its count and cover from the extras latest_count
 * and latest_first_img, which the caller must supply.
 */
package com.app.weixiaobao.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.base.WxbBaseAdapter;
import com.app.weixiaobao.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 视频相册页面：“最近视频”和含有视频的文件夹。
 * 选择文件夹返回 code 100 + folderPath，选择最近视频返回 code 200。
 */
public class VideoAlbumActivity extends BaseActivity {

	/** 文件夹路径 -> 视频数量 **/
	private LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
	/** 文件夹路径 -> 最新的视频 **/
	private LinkedHashMap<String, String> firsts = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_album);
		setHeadTitle(R.string.str_video_album);

		// Must run before the item list is built, since the folders come from counts' keys.
		loadFolders();
		// 第一项（null）为最近视频
		List<String> items = new ArrayList<String>();
		items.add(null);
		// LinkedHashMap keeps insertion order, and loadFolders inserts newest first, so folders
		// are ordered by their most recent video.
		items.addAll(counts.keySet());
		AlbumAdapter adapter = new AlbumAdapter(this);
		adapter.setList(items);
		ListView listView = (ListView) findViewById(R.id.video_album_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item marks the recent videos entry, and that is how the two result codes
				// are told apart.
				String folderPath = (String) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				if (folderPath == null) {
					intent.putExtra("code", 200);
				} else {
					intent.putExtra("code", 100);
					intent.putExtra("folderPath", folderPath);
				}
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}

	/**
	 * 按文件夹统计媒体库中的视频，最新的在前
	 */
	private void loadFolders() {
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA }, null, new String[] {},
				MediaStore.Video.VideoColumns.DATE_MODIFIED);
		if (cursor != null) {
			if (cursor.moveToLast()) {
				// The rows are sorted by modification time, oldest first, so walking back from the
				// last row meets each folder's newest video first. Example: a newest /a/x.mp4,
				// then /b/y.mp4, then /a/z.mp4 gives counts {/a: 2, /b: 1}, with firsts /a/x.mp4
				// and /b/y.mp4.
				do {
					String path = cursor.getString(0);
					String folder = new File(path).getParent();
					// A path with no parent is skipped. In a do-while, continue still runs
					// moveToPrevious, so the walk goes on.
					if (folder == null) {
						continue;
					}
					Integer count = counts.get(folder);
					counts.put(folder, count == null ? 1 : count + 1);
					// Only the first path seen for a folder is kept, and that is its newest video,
					// used as the cover.
					if (!firsts.containsKey(folder)) {
						firsts.put(folder, path);
					}
				} while (cursor.moveToPrevious());
			}
			cursor.close();
		}
	}

	/**
	 * An inner class, so getView can read the maps, the intent extras and the activity's image
	 * loader directly.
	 */
	private class AlbumAdapter extends WxbBaseAdapter<String> {

		AlbumAdapter(Context context) {
			super(context, null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.video_album_item, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.video_album_item_iv);
			TextView name = (TextView) convertView.findViewById(R.id.video_album_item_name);
			TextView count = (TextView) convertView.findViewById(R.id.video_album_item_count);
			String folder = list.get(position);
			String first;
			int n;
			if (folder == null) {
				name.setText(R.string.str_latest_video);
				// With no latest_count extra the count shows 0, and with no cover extra the
				// default image is used.
				n = getIntent().getIntExtra("latest_count", 0);
				first = getIntent().getStringExtra("latest_first_img");
			} else {
				name.setText(new File(folder).getName());
				// Each folder in the list is a key of counts, so this unboxing always finds a
				// value.
				n = counts.get(folder);
				first = firsts.get(folder);
			}
			count.setText(String.format(getString(R.string.str_album_count), n));
			if (first != null) {
				imageLoader.displayImage("file://" + first, iv, options);
			} else {
				// Cancels any load still pending for a reused row, so an older cover cannot
				// replace the default image afterwards.
				imageLoader.cancelDisplayTask(iv);
				iv.setImageResource(R.drawable.def_free);
			}
			return convertView;
		}
	}
}
