package com.app.weixiaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.LoginInfo;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.BabyRingeFragment;
import com.app.weixiaobao.ui.LoginActivity;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.util.FastJsonUtils;
import com.app.weixiaobao.util.MD5Util;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.util.WxbAjaxCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Account: login (job 5) and the request results (job 26). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Job 5: a new user taps the ring tab, is sent to login, and logs in. */
    @Test
    public void logInFromRingTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.baby_ring_nav).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        attempt(login, "", "123456");
        assertEquals(str(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        attempt(login, "13800000001", "");
        assertEquals(str(R.string.input_password), ShadowToast.getTextOfLatestToast());

        // refused by the server: nothing stored
        attempt(login, "13800000001", "654321");
        settle();
        assertFalse(AppSetting.isLogin(main));

        // the answer comes after the login screen is gone, and is stored all the same
        attempt(login, "13800000001", "123456");
        TestSupport.await(() -> AppSetting.isLogin(main));

        main.findViewById(R.id.baby_ring_nav).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        Fragment ring = main.getSupportFragmentManager().findFragmentByTag("ringe_fragment");
        assertTrue(ring instanceof BabyRingeFragment);
        assertTrue(ring.isAdded() && !ring.isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("chosen_fragment").isHidden());
    }

    /** Job 26: a network error and a refusal become toasts; only success is passed on. */
    @Test
    public void requestResults() {
        List<LoginInfo> passed = new ArrayList<LoginInfo>();

        login("http://offline.example", "123456", passed);
        TestSupport.await(() -> str(R.string.failed_network).equals(ShadowToast.getTextOfLatestToast()));

        login(AppContext.HOST, "654321", passed);
        TestSupport.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(passed.isEmpty());

        login(AppContext.HOST, "123456", passed);
        TestSupport.await(() -> !passed.isEmpty());
        assertEquals("0000", passed.get(0).getCode());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** One visit of the login screen: type, tap login (which finishes it), then it is destroyed. */
    private static void attempt(Intent intent, String phone, String password) {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = screen.get();
        // the screen shows the keyboard 200 ms after it opens, before the user has typed
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(login.isFinishing());
        screen.pause().stop().destroy();
    }

    /** Gives a request whose answer shows nothing time to come back, and runs its callback. */
    private static void settle() {
        long end = System.currentTimeMillis() + 500;
        TestSupport.await(() -> System.currentTimeMillis() > end && AjaxCallback.getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The login request as LoginFragment signs it, answered through WxbAjaxCallback. */
    private static void login(String host, String password, final List<LoginInfo> passed) {
        String phone = "13800000001";
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("key", AppConfig.KEY);
        params.put("sign", MD5Util.getMD5Encoding(phone + password + AppConfig.KEY + "YOUR_SIGN_SALT"));
        new AQuery(AppContext.UTIL_CONTEXT).transformer(FastJsonUtils.newInstance()).ajax(
                String.format(str(R.string.login_url), host), params, LoginInfo.class,
                new WxbAjaxCallback<LoginInfo>() {
                    @Override
                    public void baseBeanCallback(String url, LoginInfo info, AjaxStatus status) {
                        passed.add(info);
                    }
                });
    }

    private static String str(int id) {
        return WeixiaobaoUtils.getString(id);
    }
}
