/*
 * Robolectric tests of logging in and of how the growth-log screen reacts to request outcomes, run
 * against StubServer, whose tables give the seed users and logs. logInKeepsWhoLoggedIn drives
 * LoginActivity through TestSupport.logIn and checks AppSetting and the main screen's tabs after
 * each login. requestResults stops the server and later reroutes a path, restoring each in a
 * finally block, so the remaining steps and later tests see the usual server and routes.
 */
package com.app.weixiaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.LoginActivity;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.util.WeixiaobaoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.LogRoutes;
import server.StubServer;

/** Account: login (job 5) and the request results (job 26). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Each test needs the server up before an activity is built; requestResults stops it and
        // starts it again itself.
        TestSupport.startServer();
    }

    /** Job 5: empty fields told, a wrong password stores nothing, both keep the screen; each seed
     *  user logs in from the growth log's panel, and the tabs follow that user without a restart. */
    @Test
    public void logInKeepsWhoLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.growth_log_nav).performClick();
        // Runs the main-looper work queued by the tab click before the not-logged-in panel is
        // looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.growth_log_not_login_rl).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Every attempt reuses the same login Intent; with an empty phone the screen stays open
        // and the input_phone toast shows.
        assertFalse(TestSupport.logIn(login, "", "123456").isFinishing());
        assertEquals(str(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        TestSupport.logIn(login, "13800000001", "");
        assertEquals(str(R.string.input_password), ShadowToast.getTextOfLatestToast());
        // A wrong password: settle waits for the answer, after which the screen is still open and
        // neither a login flag nor a user id is stored.
        LoginActivity refused = TestSupport.logIn(login, "13800000001", "654321");
        settle();
        assertFalse(refused.isFinishing());
        assertFalse(AppSetting.isLogin(main));
        assertEquals("", AppSetting.getUserId(main));

        ViewPager dates = (ViewPager) main.findViewById(R.id.growth_log_vp);
        // Logs in as each seeded user in turn inside the same MainActivity, so the tabs must
        // follow the new user without the activity being rebuilt.
        for (Map<String, Object> user : StubServer.table("users")) {
            String uid = String.valueOf(user.get("uid"));
            // the answer is stored and closes the login screen
            LoginActivity screen = TestSupport.logIn(login, String.valueOf(user.get("mobile")), "123456");
            // The login answer arrives asynchronously, so this polls until the stored user id
            // matches.
            TestSupport.await(() -> uid.equals(AppSetting.getUserId(main)));
            assertTrue(screen.isFinishing());
            assertEquals(user.get("flag"), AppSetting.getFlag(main));
            // The expected page count is the number of distinct dates among that user's logs; logs
            // dated A, A and B give 2 pages.
            long days = StubServer.where("logs", "uid", uid).stream().map(log -> log.get("date")).distinct().count();
            TestSupport.await(() -> dates.getVisibility() == View.VISIBLE && dates.getAdapter().getCount() == days);

            main.findViewById(R.id.personal_center_nav).performClick();
            ShadowLooper.idleMainLooper();
            TextView name = (TextView) main.findViewById(R.id.personal_name);
            TestSupport.await(() -> user.get("nickname").equals(name.getText().toString()));
            main.findViewById(R.id.baby_ring_nav).performClick();
            // Logged in, the ring tab switches in place and starts no activity, unlike the
            // logged-out case.
            assertNull(shadowOf(main).getNextStartedActivity());
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, main.findViewById(R.id.baby_ringe_vp).getVisibility());
            main.findViewById(R.id.my_message_nav).performClick();
            // The message tab starts an activity carrying the current user's sid.
            assertEquals(user.get("sid"), shadowOf(main).getNextStartedActivity().getStringExtra("sid"));
            // Returns to the growth log so the next user's round starts from that tab.
            main.findViewById(R.id.growth_log_nav).performClick();
        }
    }

    /** Job 26: the growth log's dates with the server down, then refusing: toasts, no dates; then shown. */
    @Test
    public void requestResults() {
        TestSupport.loginAs("1", "0", "1");
        // With the server stopped, the date request fails and the failed_network toast is awaited.
        StubServer.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.await(() -> str(R.string.failed_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.startServer();
        }
        // The date-list route now answers with an error code and message; the screen must show
        // that message as a toast and leave the pager empty.
        StubServer.route("/log/date/list", req -> StubServer.fail("1009", "服务器维护中"));
        try {
            ViewPager refused = (ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get()
                    .findViewById(R.id.growth_log_vp);
            TestSupport.await(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, refused.getAdapter().getCount());
        } finally {
            // Puts the usual log routes back even if the assertions above fail.
            LogRoutes.register();
        }
        // A fresh activity, with the routes restored, must show at least one date page.
        ViewPager shown = (ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.growth_log_vp);
        TestSupport.await(() -> shown.getAdapter().getCount() > 0);
    }

    /** Gives a request whose answer shows nothing time to come back, and runs its callback. */
    private static void settle() {
        // At least 500 ms must pass before a zero active count is accepted, so a request not yet
        // started is not taken for a finished one.
        long end = System.currentTimeMillis() + 500;
        TestSupport.await(() -> System.currentTimeMillis() > end && AjaxCallback.getActiveCount() == 0);
        // Runs the finished request's callback, which is posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Resolves a string resource id through WeixiaobaoUtils so it can be compared with toast text.
     */
    private static String str(int id) {
        return WeixiaobaoUtils.getString(id);
    }
}
