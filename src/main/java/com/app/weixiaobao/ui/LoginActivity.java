package com.app.weixiaobao.ui;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.ui.base.BaseActivity;

/**
 * 登录界面: hosts LoginFragment, which inflates the whole screen (login_activity) itself and
 * finishes this activity once a login succeeds.
 */
public class LoginActivity extends BaseActivity {

	private AQuery aQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login answer may come after the user has left this screen; an AQuery bound to the
		// activity would drop it, so requests go through the application's context.
		aQuery = new AQuery(getApplicationContext());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new LoginFragment()).commit();
		}
	}

	public AQuery getAQuery() {
		return aQuery;
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
