/*
 * A started service that uploads the chosen images with the given token, then either posts them as
 * a new ring entry or attaches them to an existing growth log. Each start builds a Post from its
 * intent extras; every upload callback records its state in the shared upload map and calls
 * submit, which sends the request only once every entry is SUCCESS. A failure alerts once, and the
 * service stops itself with its start id after failure or after the server answers.
 */
package com.app.weixiaobao.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.R;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.broadcast.RefreshBroadcastReceiver;
import com.app.weixiaobao.broadcast.RefreshRingeBroadcastReceiver;
import com.app.weixiaobao.request.UrlRequestCommon;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.ui.base.LogUploadBase;
import com.app.weixiaobao.util.GrowthLogManager;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 后台发表图片：用令牌上传所选图片，全部上传后发表到动态环（或修改日志），并发送刷新广播
 */
public class BabyRingeAddService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Nothing binds to this service; it only works through startService.
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts nothing, and with START_NOT_STICKY the system does not restart the
		// service with one.
		if (intent != null) {
			// The maps come from the caller and may already hold paths uploaded before, which Post
			// skips and counts as they are.
			new Post(startId, (ArrayList<String>) intent.getSerializableExtra("imagePathList"),
					(HashMap<String, Integer>) intent.getSerializableExtra("upload"),
					(HashMap<String, String>) intent.getSerializableExtra("uploadFile"),
					(GrowthLog) intent.getSerializableExtra("bean"), intent.getBooleanExtra("modeRinge", false),
					intent.getIntExtra("modeFlag", 0), intent.getStringExtra("describe"),
					intent.getStringExtra("upToken")).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 一次发表：图片上传状态（0开始，1成功，2上传中，3失败）和上传后的文件名
	 */
	private class Post {
		private final int startId;
		private final ArrayList<String> imagePathList;
		private final HashMap<String, Integer> upload;
		private final HashMap<String, String> uploadFile;
		private final GrowthLog bean;
		private final boolean modeRinge;
		private final int modeFlag;
		private final String describe;
		private final String upToken;
		private boolean failed = false;

		Post(int startId, ArrayList<String> imagePathList, HashMap<String, Integer> upload,
				HashMap<String, String> uploadFile, GrowthLog bean, boolean modeRinge, int modeFlag,
				String describe, String upToken) {
			this.startId = startId;
			this.imagePathList = imagePathList;
			this.upload = upload;
			this.uploadFile = uploadFile;
			this.bean = bean;
			this.modeRinge = modeRinge;
			this.modeFlag = modeFlag;
			this.describe = describe;
			this.upToken = upToken;
		}

		void start() {
			for (final String path : imagePathList) {
				// ""为添加按钮；已上传的不再上传
				if ("".equals(path) || upload.containsKey(path)) {
					// An empty path is the add button's slot, and a path already in the map keeps
					// its recorded state and file name.
					continue;
				}
				// The path is put in the map before the upload starts, so submit cannot see all
				// entries done while this one is still pending.
				upload.put(path, LogUploadBase.INIT);
				// The key is both the name the file is stored under and the value later joined
				// into images.
				final String key = LogUploadBase.getFileKey(BabyRingeAddService.this, path);
				PutExtra extra = new PutExtra();
				extra.params = new HashMap<String, String>();
				extra.params.put("x:a", "动态图片");
				IO.putFile(BabyRingeAddService.this, upToken, key, Uri.parse(path), extra, new JSONObjectRet() {
					@Override
					public void onProcess(long current, long total) {
						upload.put(path, LogUploadBase.PROCESS);
					}

					@Override
					public void onSuccess(JSONObject resp) {
						uploadFile.put(path, key);
						upload.put(path, LogUploadBase.SUCCESS);
						// Every success tries to submit, but only the call that finds all entries
						// SUCCESS goes on to send.
						submit();
					}

					@Override
					public void onFailure(QiniuException ex) {
						upload.put(path, LogUploadBase.FAILED);
						// fail alerts and stops the service only for the first failure; later
						// failures do nothing.
						fail();
					}
				});
			}
			// This call covers the case where nothing new was started: if every entry was already
			// SUCCESS, the post goes out at once, and with no entries at all images stays empty.
			submit();
		}

		private void fail() {
			if (!failed) {
				failed = true;
				WeixiaobaoUtils.alert(bean == null ? R.string.str_add_log_failed : R.string.str_modify_log_failed);
				stopSelf(startId);
			}
		}

		/**
		 * 全部上传成功后提交
		 */
		private void submit() {
			String images = "";
			for (String path : upload.keySet()) {
				// Any entry not yet SUCCESS, whether pending or failed, ends the call without
				// sending.
				if (upload.get(path) != LogUploadBase.SUCCESS) {
					return;
				}
				String fileName = uploadFile.get(path);
				// A stored full address is cut to the text after its last "/", so only the file
				// name is sent.
				if (fileName.startsWith("http"))
					fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				// Names are joined with commas in the map's iteration order, so two names k1 and
				// k2 give "k1,k2" or "k2,k1".
				if (images.length() > 0) {
					images += ",";
				}
				images += fileName;
			}
			if (failed) {
				return;
			}
			// With a bean the log is modified, with ok 5 and fail 4 taking the modify messages;
			// without one a new image ring entry of type 1 is posted, and ok 1 and fail 3 choose
			// the add messages.
			if (bean != null) {
				bean.setLog(describe);
				GrowthLogManager.modifyLog(BabyRingeAddService.this, bean, images, new Callback(5, 4));
			} else {
				UrlRequestCommon.addRinge(BabyRingeAddService.this, 1, modeFlag, "", images, "", describe,
						new Callback(1, 3));
			}
		}

		/**
		 * 提交结果：成功提示并发送刷新广播
		 */
		private class Callback extends AjaxCallback<JSONObject> {
			private final int ok;
			private final int fail;

			Callback(int ok, int fail) {
				this.ok = ok;
				this.fail = fail;
			}

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A network error and a missing body are treated alike, and only fail equal to 3
				// selects the add-failed text.
				if (status.getCode() == AjaxStatus.NETWORK_ERROR || json == null) {
					WeixiaobaoUtils.alert(fail == 3 ? R.string.str_add_log_failed : R.string.str_modify_log_failed);
				} else if (BaseActivity.isRequestSuccess(json.optString("code"))) {
					// Only ok equal to 1 counts as the add case; any other value takes the modify
					// message and broadcast.
					if (ok == 1) {
						WeixiaobaoUtils.alert(R.string.str_add_log_succes);
						RefreshRingeBroadcastReceiver.sendBroadcastRefreshAddItemDate();
					} else {
						WeixiaobaoUtils.alert(R.string.str_modify_log_succes);
						RefreshBroadcastReceiver.sendBroadcastRefreshItemDate();
					}
				} else {
					WeixiaobaoUtils.alert(json.optString("message"));
				}
				// The service stops after every answer, success or not; stopSelf with a start id
				// stops it only if no later start has arrived.
				stopSelf(startId);
			}
		}
	}
}
