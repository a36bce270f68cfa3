/*
 * Hosts PersonalFragment in its own screen, so the personal page can open outside MainActivity's
 * tabs. Because the fragment starts the login screen through this activity, the login result
 * arrives here and must be passed on by hand.
 */
package com.app.weixiaobao.ui;

import android.content.Intent;
import android.os.Bundle;

import com.app.weixiaobao.R;
import com.app.weixiaobao.ui.base.BaseActivity;

/**
 * 个人中心 as a screen: shows PersonalFragment and forwards its login result (request code 1).
 */
public class PersonalActivity extends BaseActivity {

	private PersonalFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity);
		fragment = new PersonalFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.personal_container, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login result is forwarded, and the fragment then redraws its user area. Any
		// other request code is dropped here without calling super.
		if (requestCode == MainActivity.LOGIN_ACTIVITY_CODE) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected int getBackBtnResId() {
		return R.drawable.back_btn;
	}
}
