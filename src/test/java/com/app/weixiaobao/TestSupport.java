package com.app.weixiaobao;

import static org.junit.Assert.fail;

import android.content.Context;

import com.app.weixiaobao.app.AppContext;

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

    /** Arranges a logged-in user as login and the profile screens would leave it. */
    public static void loginAs(String uid, String flag, String sid) {
        Context ctx = AppContext.UTIL_CONTEXT;
        ctx.getSharedPreferences("wxb_setting", Context.MODE_PRIVATE).edit().putString("in_code", "0000")
                .putString("uid", uid).putString("flag", flag).putString("sid", sid).commit();
    }
}
