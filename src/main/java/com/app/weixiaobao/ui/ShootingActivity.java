/*
 * Shows no screen of its own. It asks the system camera to record a video into a new file in the
 * external storage root, then ends. The path is chosen before launching, because the camera writes
 * to the file given in EXTRA_OUTPUT and returns no path itself.
 */
package com.app.weixiaobao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.weixiaobao.ui.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍摄视频：用系统相机录制到存储根目录（视频墙拍摄后列出它），返回 filePath
 */
public class ShootingActivity extends BaseActivity {

	/**
	 * Used only for the camera request made in onCreate.
	 */
	private static final int REQUEST_CODE_CAPTURE = 1;

	/** 录制文件路径 **/
	private String filePath;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File dir = Environment.getExternalStorageDirectory();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name carries the time in yyyyMMddHHmmss form, so each recording started in a
		// different second gets its own file.
		String name = "wxb_video_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
		filePath = new File(dir, name).getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished recording sets RESULT_OK with filePath. On a cancel, finish follows with
		// no result set, so the caller gets RESULT_CANCELED and no data.
		if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("filePath", filePath);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
