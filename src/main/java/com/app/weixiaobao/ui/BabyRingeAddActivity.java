/*
 * Collects a text description and picked image paths for a growth log entry, either a new one or
 * an edit of the GrowthLog passed under the "request" extra. Paths chosen in PhotoWallActivity
 * come back through onActivityResult and are merged into imagePathList, the same list the grid
 * adapter shows. The action button checks that at least one real image exists, passes the list,
 * both upload maps, the bean, the mode flags, the description and upToken to BabyRingeAddService,
 * then finishes. In edit mode, initModify seeds the upload maps so that running() treats the
 * existing images as already uploaded.
 */
package com.app.weixiaobao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.MainGVAdapter;
import com.app.weixiaobao.bean.BabyRingeImage;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.service.BabyRingeAddService;
import com.app.weixiaobao.ui.base.LogUploadBase;
import com.app.weixiaobao.util.ScreenUtils;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加成长日志
 */
public class BabyRingeAddActivity extends LogUploadBase {
	/**
	 * Request code that onActivityResult matches to recognise the picker's result.
	 */
	private static final int REQUEST_CODE_ADDPIC = 1;
	private MainGVAdapter adapter;
	EditText describeEt;
	private ArrayList<String> imagePathList;
	/**
	 * Keyed by image path; running() compares each value with SUCCESS, and in edit mode every
	 * existing image is stored with SUCCESS.
	 */
	private HashMap<String, Integer> upload = new HashMap<>();
	/**
	 * In edit mode each existing image path is mapped to itself.
	 */
	private HashMap<String, String> uploadFile = new HashMap<>();
	private GrowthLog bean;
	private boolean modeRinge = false;// 是否校园圈发表
	private int modeFlag; // 校园圈标示
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WeixiaobaoUtils.processed();
			int what = msg.what;
			if (what == 1) {
				WeixiaobaoUtils.alert(R.string.str_add_log_succes);
				finish();
			} else if (what == 3) {
				WeixiaobaoUtils.alert(R.string.str_add_log_failed);
			} else if (what == 5) {
				WeixiaobaoUtils.alert(R.string.str_modify_log_succes);
				finish();
			} else if (what == 4) {
				WeixiaobaoUtils.alert(R.string.str_modify_log_failed);
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyringeadd);
		ScreenUtils.initScreen(this);
		GridView mainGV = (GridView) findViewById(R.id.main_gridView);
		setHeadTitle(R.string.add_friends_ringe);
		describeEt = (EditText) findViewById(R.id.log_describe_et);
		imagePathList = new ArrayList<String>();
		// The list starts with a single empty-string entry, and check() treats a list holding only
		// that entry as having no images.
		imagePathList.add("");
		adapter = new MainGVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);
		adapter.setAddListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyRingeAddActivity.this, PhotoWallActivity.class);
				startActivityForResult(intent, REQUEST_CODE_ADDPIC);
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			// A GrowthLog under "request" switches the screen to edit mode, and its title replaces
			// the default heading.
			bean = (GrowthLog) intent.getSerializableExtra("request");
		}
		if (bean != null) {
			setHeadTitle(bean.getTitle());
			modify = true;
		} else {
			// For a new entry, "head" marks a circle post; then a "flag" of 0 gives the
			// school-circle title and any other value the friends-circle title. Without "head",
			// the upload-picture title is used.
			modeRinge = intent.getBooleanExtra("head", false);
			if (modeRinge) {
				modeFlag = intent.getIntExtra("flag", 0);
				if (modeFlag == 0) {
					setHeadTitle(R.string.add_scholl_ringe);
				} else {
					setHeadTitle(R.string.add_friends_ringe);
				}
			} else {
				setHeadTitle(R.string.str_update_pic);
			}
		}
		// Must run after bean and modify are set, because it reads both.
		initModify();
	}
	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_ADDPIC:
					// Only a picker result carrying code 100 is merged.
					if (data.getIntExtra("code", -1) == 100) {
						List<String> paths = data.getStringArrayListExtra("paths");
						// With 1 to 8 paths and no leading empty entry, an empty entry is put in
						// front; for example, 3 picked paths become 4 entries starting with "".
						if (paths.size() < 9 && paths.size() > 0 && !paths.get(0).equals("")) {
							paths.add(0, "");
						}
						boolean hasUpdate = false;
						adapter.clearWithoutNotify();
						for (String path : paths) {
							// Paths already in the list, including the leading empty entry, are
							// skipped, so picking the same photo twice adds it once.
							if (!imagePathList.contains(path)) {
								imagePathList.add(path);
								hasUpdate = true;
							}
						}
						if (paths.size() < 9) {
							paths.add("");
						}
						// The grid is redrawn only when at least one new path was added.
						if (hasUpdate) {
							adapter.notifyDataSetChanged();
						}
					}
					break;
			}
		}
	}
	@Override
	protected android.view.View.OnClickListener getActionBtnOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upload carries on in the service after this screen finishes; nothing is sent
				// when the device is offline or no image has been picked.
				if (WeixiaobaoUtils.chekIsOnlineShow() && check()) {
					Intent intent = new Intent(BabyRingeAddActivity.this, BabyRingeAddService.class);
					intent.putExtra("imagePathList", imagePathList);
					intent.putExtra("upload", upload);
					intent.putExtra("uploadFile", uploadFile);
					intent.putExtra("bean", bean);
					intent.putExtra("modeRinge", modeRinge);
					intent.putExtra("modeFlag", modeFlag);
					intent.putExtra("describe", describeEt.getText().toString());
					intent.putExtra("upToken", upToken);
					startService(intent);
					WeixiaobaoUtils.alert("发送中...");
					finish();
				}
			}
		};
	}
	/***
	 * 修改
	 */
	private void initModify() {
		if (modify) {
			List<BabyRingeImage> images = bean.getImages();
			for (int i = 0; i < images.size(); i++) {
				BabyRingeImage image = images.get(i);
				// Existing images count as already uploaded, so they are not treated as pending
				// work.
				upload.put(image.getImage(), SUCCESS);
				uploadFile.put(image.getImage(), image.getImage());
			}
			describeEt.setText(bean.getLog());
			// Puts the cursor after the loaded text so editing continues at its end.
			describeEt.setSelection(describeEt.getText().length());
		}
	}
	/**
	 * 检查
	 */
	private boolean check() {
		boolean valid = true;
		// An empty list, or one holding only the empty placeholder, is rejected with a prompt.
		if (imagePathList.size() == 0 || (imagePathList.size() == 1 && imagePathList.get(0).equals(""))) {
			WeixiaobaoUtils.alert(R.string.str_update_pic_not);
			return false;
		}
		return valid;
	}

	@Override
	protected int getUploadType() {
		return 0;
	}

	@Override
	protected int getOPResid() {
		// The operation label depends on whether an existing log is being edited.
		return modify ? R.string.str_modify_growthlog : R.string.str_is_growthlog;
	}

	@Override
	public boolean running() {
		boolean run = false;
		// Returns true as soon as one entry is not SUCCESS; an empty map gives false.
		for (String key : upload.keySet()) {
			if (upload.get(key) != SUCCESS) {
				run = true;
				break;
			}
		}
		return run;
	}

}
