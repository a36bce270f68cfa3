package com.app.weixiaobao.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weixiaobao.R;

/**
 * Fragment 基类: head title, toasts and the request result check shared by the tab pages.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	/** 设置头部标题 (title_tv of the given view) */
	protected void setTitle(View view, String title) {
		TextView tv = (TextView) view.findViewById(R.id.title_tv);
		if (tv != null) {
			tv.setText(title);
		}
	}

	protected void showToast(int textId, int duration) {
		Toast.makeText(getActivity(), getResources().getString(textId), duration).show();
	}

	/** 请求结果是否成功 */
	public static boolean isRequestSuccess(String resultCode) {
		return BaseActivity.isRequestSuccess(resultCode);
	}

	@Override
	public void onClick(View v) {
	}
}
