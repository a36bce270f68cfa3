/*
 * Shows one shooting task and lets the user attach a video and submit it. The video is either
 * picked from VideoWallActivity or shot with ShootingActivity. The action button runs upload,
 * which sends the file under vidoFileName with upToken from LogUploadBase; on success it calls
 * submitTask, which reports that name to the server. The flags uploading and uploaded share the
 * state across these callbacks: the first stops a second start, and the second lets a failed
 * submit be retried without uploading again. On success a broadcast tells the task lists, and the
 * screen ends with RESULT_OK.
 */
package com.app.weixiaobao.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.broadcast.RefreshShootBroadcastReceiver;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.LogUploadBase;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍摄任务: the task of extra taskId; a video picked (VideoWallActivity) or shot (ShootingActivity)
 * for it is uploaded under vidoFileName and submitted. The task lists hear of it through
 * RefreshShootBroadcastReceiver and the result.
 */
public class TeacherApplyActivity extends LogUploadBase {

	/**
	 * Request codes for the two ways to get a video; onActivityResult reads a different extra for
	 * each.
	 */
	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_SHOOT = 2;

	private String taskId;
	private String videoPath;
	/**
	 * True from the button press until the upload fails or the submit answers. While it is true,
	 * new presses and new video results are ignored.
	 */
	private boolean uploading = false;
	/** 视频已上传, only the submit is left */
	private boolean uploaded = false;

	private TextView nameTv, requireTv, coinTv, videoTv, rateTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_apply_activity);
		setHeadTitle(R.string.task_title);
		taskId = getIntent().getStringExtra("taskId");
		nameTv = (TextView) findViewById(R.id.teacher_apply_name_tv);
		requireTv = (TextView) findViewById(R.id.teacher_apply_require_tv);
		coinTv = (TextView) findViewById(R.id.teacher_apply_coin_tv);
		videoTv = (TextView) findViewById(R.id.teacher_apply_video_tv);
		rateTv = (TextView) findViewById(R.id.teacher_apply_rate_tv);
		findViewById(R.id.teacher_apply_pick_btn).setOnClickListener(this);
		findViewById(R.id.teacher_apply_shoot_btn).setOnClickListener(this);
		loadTask();
	}

	private void loadTask() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("taskId", taskId);
		params.put("key", AppConfig.KEY);
		params.put("sign", MD5Util.getMD5Encoding(taskId + AppConfig.KEY));
		String url = String.format(WeixiaobaoUtils.getString(R.string.getTaskDetail), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (isRequestSuccess(json.optString("code"))) {
						Task task = JSON.parseObject(json.optString("task"), Task.class);
						nameTv.setText(Html.fromHtml(String.format(getString(R.string.send_anyone_video), task.getTname())));
						requireTv.setText(Html.fromHtml(String.format(getString(R.string.shoot_require), task.getRemark())));
						coinTv.setText(Html.fromHtml(String.format(getString(R.string.shoot_bonus), task.getCoin())));
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_apply_pick_btn:
			startActivityForResult(new Intent(this, VideoWallActivity.class), REQUEST_PICK);
			break;
		case R.id.teacher_apply_shoot_btn:
			startActivityForResult(new Intent(this, ShootingActivity.class), REQUEST_SHOOT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A video picked or shot while an upload is running is dropped, so the file being sent
		// cannot change under it.
		if (resultCode != RESULT_OK || data == null || uploading) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_PICK) {
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			// VideoWallActivity can return several paths, but only the first one is used.
			if (paths != null && paths.size() > 0) {
				path = paths.get(0);
			}
		} else if (requestCode == REQUEST_SHOOT) {
			path = data.getStringExtra("filePath");
		}
		if (path != null) {
			videoPath = path;
			// A new video must be uploaded again, even if an earlier one already was.
			uploaded = false;
			videoTv.setText(path);
			rateTv.setText("");
		}
	}

	@Override
	protected String getActionBtnText() {
		return getString(R.string.task_submit_btn);
	}

	@Override
	protected View.OnClickListener getActionBtnOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens without a video. A press during an upload is ignored without any
				// message.
				if (videoPath == null) {
					WeixiaobaoUtils.alert(R.string.task_video_not);
				} else if (!uploading) {
					uploading = true;
					// After a successful upload whose submit failed, a press only resends the
					// submit.
					if (uploaded) {
						submitTask();
					} else {
						upload();
					}
				}
			}
		};
	}

	private void upload() {
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "拍摄任务视频");
		IO.putFile(this, upToken, vidoFileName, Uri.parse(videoPath), extra, new JSONObjectRet() {
			@Override
			public void onProcess(long current, long total) {
				// Counts bytes as a percentage: 512 of 2048 sent gives 25%.
				int percent = (int) (100 * ((float) current / (float) total));
				rateTv.setText(percent + "%");
			}

			@Override
			public void onSuccess(JSONObject resp) {
				rateTv.setText(R.string.str_upload_success);
				// Set before submitTask, so a failed submit is retried without a second upload.
				uploaded = true;
				submitTask();
			}

			@Override
			public void onFailure(QiniuException ex) {
				rateTv.setText(R.string.str_upload_failed);
				// uploaded stays false, so the next press starts the whole upload again.
				uploading = false;
			}
		});
	}

	/**
	 * 提交任务视频
	 */
	private void submitTask() {
		String uid = AppSetting.getUserId(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("taskId", taskId);
		params.put("uid", uid);
		params.put("video", vidoFileName);
		params.put("key", AppConfig.KEY);
		// The sign is the MD5 of taskId, uid and key joined with no separator; the video name is
		// not part of it.
		params.put("sign", MD5Util.getMD5Encoding(taskId + uid + AppConfig.KEY));
		String url = String.format(WeixiaobaoUtils.getString(R.string.submitTask), AppContext.HOST);
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Cleared before the result is checked, so a network error or a failure code lets
				// the button try the submit again.
				uploading = false;
				if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
					WeixiaobaoUtils.alert(R.string.failed_network);
				} else if (json != null) {
					if (isRequestSuccess(json.optString("code"))) {
						WeixiaobaoUtils.alert(R.string.task_submit_success);
						// Lets the task lists learn that this task now has a video, before this
						// screen closes.
						RefreshShootBroadcastReceiver.sendBroadcastUpload(LogUploadBase.SUCCESS, taskId);
						setResult(RESULT_OK);
						finish();
					} else {
						WeixiaobaoUtils.alert(json.optString("message"));
					}
				}
			}
		});
	}

	@Override
	protected int getOPResid() {
		return R.string.task_submit;
	}

	@Override
	protected boolean running() {
		// Reports the in-progress state to LogUploadBase.
		return uploading;
	}

	@Override
	protected int getUploadType() {
		// Upload type 1, which GrowthLogResourceManager documents as a video upload.
		return 1;
	}
}
