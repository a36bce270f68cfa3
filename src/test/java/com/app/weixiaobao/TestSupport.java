package com.app.weixiaobao;

import static org.junit.Assert.fail;

import com.app.weixiaobao.bean.LoginInfo;
import com.app.weixiaobao.store.AppSetting;

import org.robolectric.shadows.ShadowLooper;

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
}
