/*
 * Hosts a ViewPager of BabyRingeVPAdapter pages and keeps it in step with two broadcasts, both
 * registered in onCreate and unregistered in onDestroy. A refresh broadcast tells the
 * BabyRingeBuild on the current page to reload, and a user-change broadcast re-runs
 * setNotLoginView. That method shows the pager and the add-log controls when logged in, and a
 * login panel otherwise. The header buttons open the upload dialog or PersonalActivity.
 */
package com.app.weixiaobao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.weixiaobao.R;
import com.app.weixiaobao.adapter.BabyRingeVPAdapter;
import com.app.weixiaobao.broadcast.RefreshRingeBroadcastReceiver;
import com.app.weixiaobao.broadcast.UserChangeBroadcastReceiver;
import com.app.weixiaobao.dialog.BabyRingeUploadDialog;
import com.app.weixiaobao.multiview.BabyRingeBuild;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseFragment;
import com.app.weixiaobao.util.WeixiaobaoUtils;

/**
 * 宝宝圈
 */
@SuppressLint("HandlerLeak")
public class BabyRingeFragment extends BaseFragment {

	private ViewPager viewPager;

	private BabyRingeVPAdapter adapter;

	private boolean create = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private RefreshRingeBroadcastReceiver broadcastReceiver;	
	private UserChangeBroadcastReceiver userChangeBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBroadcast();
	}

	private View mContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept and reused, but initViewPager runs on every call, so each call
		// creates a new adapter.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.baby_ringe_activity,container, false);
		}
		initViewPager();
		return mContentView;
	}	
	//广播监听
	private void initBroadcast() {
		broadcastReceiver = new RefreshRingeBroadcastReceiver() {
			@Override
			protected void callback(Object... params) {
				// The broadcast can arrive before onCreateView has built the pager, and the
				// current page may have no build yet, so both cases are skipped.
				if(viewPager!=null&&adapter!=null){
					BabyRingeBuild build = adapter.getBabyRingeBuildItem(viewPager.getCurrentItem());
					if(build!=null){
						build.refresh();
					}					
				}			
			}
		};
		// These action strings must match the ones the senders broadcast.
		IntentFilter filter = new IntentFilter("REFRESH_RINGE_BROADCAST_RECEIVER");
		getActivity().registerReceiver(broadcastReceiver, filter);
		
		userChangeBroadcastReceiver = new UserChangeBroadcastReceiver() {
			@Override
			protected void callback(Object... params) {
				setNotLoginView(); 
			}
		};
		IntentFilter userfilter = new IntentFilter("USER_CHANGE_BROADCAST_RECEIVER");
		getActivity().registerReceiver(userChangeBroadcastReceiver, userfilter);
	}	

	@Override
	public void onStart() {
		super.onStart();
		if (!create) {
			create = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViewPager() {
		
		mContentView.findViewById(R.id.action_btn).setOnClickListener(this);
		mContentView.findViewById(R.id.action_btn_addlog).setOnClickListener(this);
		
		viewPager = (ViewPager) mContentView.findViewById(R.id.baby_ringe_vp);
		// Keeps one page on each side of the current page alive and puts a fixed gap between
		// pages.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(WeixiaobaoUtils.getDimension(R.dimen.twenty_dp));
		adapter = new BabyRingeVPAdapter(getActivity());
		viewPager.setAdapter(adapter);
		setNotLoginView(); 
	}
	
	void setNotLoginView(){
		// Returns early when the view has not been built yet, for example on a user-change
		// broadcast that arrives before onCreateView.
		if(viewPager==null) return;
		View notLogin=mContentView.findViewById(R.id.growth_log_not_login_rl);
		if (AppSetting.isLogin(getActivity())) {
			viewPager.setVisibility(View.VISIBLE);
			mContentView.findViewById(R.id.action_btn_addlog).setVisibility(View.VISIBLE);
			mContentView.findViewById(R.id.action_btn_divider).setVisibility(View.VISIBLE);
			notLogin.setVisibility(View.GONE);
		} else {
			viewPager.setVisibility(View.GONE);
			mContentView.findViewById(R.id.action_btn_addlog).setVisibility(View.GONE);
			mContentView.findViewById(R.id.action_btn_divider).setVisibility(View.GONE);
			notLogin.setVisibility(View.VISIBLE);
			// Tapping the not-logged-in panel opens LoginActivity.
			setNotLoginListener(notLogin);
		}
	}
	
	private void setNotLoginListener(View notLogin){
		notLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			}
		});
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
			case R.id.action_btn_addlog:
				// Opens the upload dialog with argument 1.
				new BabyRingeUploadDialog(getActivity(), 1).show();
				break;
			case R.id.action_btn:
				startActivity(new Intent(getActivity(),PersonalActivity.class ));
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver registered in onCreate is unregistered here, and the field is cleared
		// afterwards.
		if (broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = null;
		if (userChangeBroadcastReceiver != null) {
			getActivity().unregisterReceiver(userChangeBroadcastReceiver);
		}
		userChangeBroadcastReceiver = null;
	}
	
}
