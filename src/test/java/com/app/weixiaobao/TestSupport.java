package com.app.weixiaobao;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.EditText;

import com.app.weixiaobao.bean.LoginInfo;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the in-process stand-in server and runs the main looper until a callback has come. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (where AQuery delivers) until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stores a logged-in user through the setters that the login screen uses. */
    public static void loginAs(String uid, String flag, String sid) {
        LoginInfo user = new LoginInfo();
        user.setUid(uid);
        user.setFlag(flag);
        user.setSid(sid);
        AppSetting.setInCode(null, "0000");
        AppSetting.setUser(null, user);
    }

    /** One visit of the login screen: type and tap login; a login that succeeds finishes the
     *  screen when the answer comes. */
    public static LoginActivity logIn(Intent intent, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // the screen shows the keyboard 200 ms after it opens, before the user has typed
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }
}
