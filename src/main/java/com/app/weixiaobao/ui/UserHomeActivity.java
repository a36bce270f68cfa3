package com.app.weixiaobao.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.ui.base.BaseActivity;

/**
 * 用户主页: the head and name of the user whose name was tapped (extras uid, head, nickname).
 */
public class UserHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_home_activity);
		setHeadTitle(R.string.user_home_title);
		imageLoader.displayImage(getIntent().getStringExtra("head"),
				(ImageView) findViewById(R.id.user_home_head), optionsUser);
		((TextView) findViewById(R.id.user_home_nickname)).setText(getIntent().getStringExtra("nickname"));
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
