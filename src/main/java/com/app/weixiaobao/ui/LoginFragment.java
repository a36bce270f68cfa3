/*
 * Shows a phone-and-password login form and, once the input passes validation, posts the
 * credentials with an MD5 signature to the login URL through the host activity's AQuery.
 * validateInput fills the phone and password fields that login then reads, so it must run first.
 * On a successful answer the returned LoginInfo is stored, a user-change broadcast goes out, and
 * the host activity closes. The keyboard is opened 200 ms after each resume and hidden on stop.
 */
package com.app.weixiaobao.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.app.weixiaobao.AppConfig;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.LoginInfo;
import com.app.weixiaobao.broadcast.UserChangeBroadcastReceiver;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.base.BaseFragment;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.StringUtils;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and its listeners wired
     * only once per fragment instance.
     */
    private View mContentView;
    /**
     * 手机号
     */
    private EditText phoneEdit;
    /**
     * 密码
     */
    private EditText passwordEdit;
    /**
     * 要登陆的手机号
     */
    private String phone;
    /**
     * 要登陆的密码
     */
    private String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call, for example when the fragment's view is recreated, the same cached view
        // is returned without running initPage again.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.login_activity, container, false);
            setTitle(mContentView, getResources().getString(R.string.login));
            initPage();
        }
        return mContentView;
    }

    /**
     * 初始化界面
     */
    private void initPage() {
        mContentView.findViewById(R.id.register_btn).setOnClickListener(this);
        mContentView.findViewById(R.id.back_btn).setOnClickListener(this);
        mContentView.findViewById(R.id.login_btn).setOnClickListener(this);

        phoneEdit = (EditText) mContentView.findViewById(R.id.phone_edit);
        passwordEdit = (EditText) mContentView.findViewById(R.id.password_edit);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_btn){
            getActivity().finish();
        }else if(id == R.id.login_btn){
            login();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //显示键盘
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                showEditFocus();
            }
        }, 200L);
    }

    /**
     * 显示键盘
     */
    private void showEditFocus() {
        phoneEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏键盘
     */
    private void hidenEditFocus() {
        // getCurrentFocus() can return null when no view has focus; the resulting exception is
        // caught and ignored, so onStop still completes.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 验证输入信息
     */
    private boolean validateInput() {
        // Both values are trimmed and kept in fields for login(); for example, " 13800000000 "
        // becomes "13800000000".
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();

        // Checks run in order, so only the first problem is reported: an empty or malformed phone
        // shows the same input_phone toast, and an empty password is checked only after the phone
        // passes. Only when every check passes does the method return true.
        if ("".equals(phone)) {
            showToast(R.string.input_phone, 300);
        } else if (!StringUtils.isPhoneNum(phone)) {
            showToast(R.string.input_phone, 300);
        } else if ("".equals(password)) {
            showToast(R.string.input_password, 300);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        hidenEditFocus();
    }

    private void login() {

        if (validateInput()) {

            // The sign is the MD5 of phone, password, key and a fixed suffix joined in exactly
            // this order, so changing the order or any part changes the sign.
            String params_code = phone + password + AppConfig.KEY + "YOUR_SIGN_SALT";

            // Sized for the four entries put below.
            Map<String, String> params = new HashMap<String, String>(5);
            params.put("mobile", phone);
            params.put("password", password);
            params.put("key", AppConfig.KEY);
            params.put("sign", MD5Util.getMD5Encoding(params_code));
            // login_url is a format pattern that AppContext.HOST is substituted into.
            String url = String.format(WeixiaobaoUtils.getString(R.string.login_url), AppContext.HOST);
            // The host activity must be a LoginActivity; any other host throws
            // ClassCastException here. A successful answer closes loginActivity itself, as
            // getActivity() is null once the screen has gone.
            final LoginActivity loginActivity = (LoginActivity) getActivity();
            loginActivity.getAQuery().transformer(FastJsonUtils.newInstance()).ajax(url, params,
                    LoginInfo.class, new AjaxCallback<LoginInfo>() {
                @Override
                public void callback(String url, LoginInfo loginInfo, AjaxStatus status) {
                    // Network errors raise an alert. Only a response whose code passes
                    // isRequestSuccess is stored and closes the screen; other responses are
                    // ignored.
                    if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                        WeixiaobaoUtils.alert(R.string.failed_network);
                    } else if (loginInfo != null && isRequestSuccess(loginInfo.getCode())) {
                        AppSetting.setInCode(getActivity(),loginInfo.getCode());
                        AppSetting.setUser(getActivity(), loginInfo);
                        UserChangeBroadcastReceiver.sendBroadcast(AppContext.UTIL_CONTEXT);
                        loginActivity.finish();
                    }
                }
            });
        }
    }


}
