/*
 * Robolectric tests of MainActivity: the tab it opens with, how the bottom nav items switch
 * fragments and highlight, how a push brings up the message tab, the double-back exit, the
 * teacher's task list in the message tab, and BottomTabWidget built from a label array. Helpers
 * find the fragment now visible in the container, check that only the chosen nav item's label is
 * white, click and then drain the main looper, and read the next started activity. Every test
 * starts StubServer first; logins are set with TestSupport.loginAs or done through LoginActivity
 * with TestSupport.logIn.
 */
package com.app.weixiaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.BabyChosen;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.broadcast.JPushMessageBroadcastReceiver;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.AuthTeacherActivity;
import com.app.weixiaobao.ui.GrowthLogFragment;
import com.app.weixiaobao.ui.LoginActivity;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.ui.MessageFragment;
import com.app.weixiaobao.ui.NearByFragment;
import com.app.weixiaobao.ui.PersonalFragment;
import com.app.weixiaobao.ui.TeacherApplyActivity;
import com.app.weixiaobao.ui.UserDetailActivity;
import com.app.weixiaobao.view.BottomTabWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

/** The main screen: start tab, nav items, push, double back, the message tab's tasks. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The five nav item ids; each is a ViewGroup whose first child is its label TextView, and
     * assertSelected checks all of them.
     */
    private static final int[] NAV = {R.id.growth_log_nav, R.id.baby_ring_nav, R.id.my_message_nav,
            R.id.baby_chosen_nav, R.id.personal_center_nav};

    @Before
    public void setUp() {
        // Every test needs the server up before any activity is built, since the screens request
        // data as they start.
        TestSupport.startServer();
    }

    private static MainActivity start(Intent intent) {
        // Runs the full create, start and resume cycle and returns the activity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The fragment now shown in the container. */
    private static Fragment shown(MainActivity a) {
        // Several fragments can be added at once; the filter skips nulls, fragments not added,
        // hidden ones and those in other containers, and gives null if none is left.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.container) {
                return f;
            }
        }
        return null;
    }

    private static void assertSelected(MainActivity a, int navId) {
        // Unselected labels must have nav_def's colour and the selected one white, so a stale
        // highlight left on another item also fails.
        int def = a.getResources().getColor(R.color.nav_def);
        for (int id : NAV) {
            TextView tv = (TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0);
            assertEquals(id == navId ? Color.WHITE : def, tv.getCurrentTextColor());
        }
    }

    private static void click(MainActivity a, int navId) {
        a.findViewById(navId).performClick();
        // Drains posted work, such as fragment transactions, before the caller inspects the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    private static String started(Activity a) {
        // Consumes the next recorded started activity; null when none was started since the last
        // read.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Job 1: logged out the chosen videos of the server; logged in the growth log. */
    @Test
    public void startTabFollowsLogin() {
        // Built while logged out.
        MainActivity out = start(null);
        // AppContext's setup: station maps, download folder
        assertEquals("妈妈", AppSetting.STATION_MAP.get("1"));
        assertTrue(AppContext.getMp4FileDir().isDirectory());
        assertTrue(shown(out) instanceof NearByFragment);
        assertSelected(out, R.id.baby_chosen_nav);
        ListView chosen = (ListView) out.findViewById(R.id.nearby_list);
        int seeded = StubServer.table("chosen").size();
        // The chosen list loads asynchronously; waits for one row per seeded chosen record.
        TestSupport.await(() -> chosen.getAdapter().getCount() == seeded);
        assertEquals("阳光幼儿园", ((BabyChosen) chosen.getAdapter().getItem(0)).getSchool());

        // A login applies to a newly built activity, which then starts on the growth log.
        TestSupport.loginAs("1", "0", "1");
        MainActivity in = start(null);
        assertTrue(shown(in) instanceof GrowthLogFragment);
        assertSelected(in, R.id.growth_log_nav);
    }

    /** Job 2: the nav items switch and highlight, also after a rotation; ring asks for login;
     *  message opens the teachers. */
    @Test
    public void navItemsSwitchAndMessageOpensTeachers() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Selects a tab and then recreates the activity, so the selection and its highlight must
        // survive the configuration change.
        click(screen.get(), R.id.personal_center_nav);
        MainActivity a = screen.recreate().get();
        assertTrue(shown(a) instanceof PersonalFragment);
        assertSelected(a, R.id.personal_center_nav);
        click(a, R.id.growth_log_nav);
        assertTrue(shown(a) instanceof GrowthLogFragment);
        assertSelected(a, R.id.growth_log_nav);
        click(a, R.id.baby_chosen_nav);
        assertTrue(shown(a) instanceof NearByFragment);
        assertSelected(a, R.id.baby_chosen_nav);

        click(a, R.id.baby_ring_nav); // logged out: login, highlight stays
        assertEquals(LoginActivity.class.getName(), started(a));
        assertTrue(shown(a) instanceof NearByFragment);
        assertSelected(a, R.id.baby_chosen_nav);

        // Logged in without rebuilding the activity; the loginAs values "1" and "0" come back as
        // the sid and flag extras of the teachers screen.
        TestSupport.loginAs("1", "0", "1");
        click(a, R.id.my_message_nav);
        assertSelected(a, R.id.my_message_nav);
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthTeacherActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("1", ask.getStringExtra("sid"));
        assertEquals("0", ask.getStringExtra("flag"));
        assertTrue(ask.getBooleanExtra("request", false));
    }

    /** Job 3: a push (broadcast while running, or the jpush extra) shows the message tab; logged
     *  out, the login screen too, and a login there fills the tab without a restart. */
    @Test
    public void pushShowsMessageTabAndLoginWhenLoggedOut() {
        // rotated first: only the screen now shown takes the push
        MainActivity running = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // Fires the push broadcast at the recreated activity; idling the looper delivers it.
        JPushMessageBroadcastReceiver.sendJPushMessageBroadcast();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(running) instanceof MessageFragment);
        assertSelected(running, R.id.my_message_nav);
        // Logged out, the push also opens the login screen.
        Intent login = shadowOf(running).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        ListView tasks = (ListView) running.findViewById(R.id.message_list);
        // The expected rows are the tasks whose tid is "2"; the login below must fill the tab with
        // them without a restart.
        int teachers = StubServer.where("tasks", "tid", "2").size();
        TestSupport.logIn(login, "13800000002", "123456");
        TestSupport.await(() -> tasks.getAdapter().getCount() == teachers);

        // Already logged in, a start with the jpush extra shows the message tab and starts no
        // login screen.
        TestSupport.loginAs("2", "1", "1");
        MainActivity pushed = start(new Intent(AppContext.UTIL_CONTEXT, MainActivity.class).putExtra("jpush", true));
        assertTrue(shown(pushed) instanceof MessageFragment);
        assertSelected(pushed, R.id.my_message_nav);
        assertNull(started(pushed));
    }

    /** Job 4: back warns; back again within a second leaves, after a second it warns again. */
    @Test
    public void backTwiceWithinASecondLeaves() throws Exception {
        MainActivity a = start(null);
        // One down event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        assertEquals("再按一次退出成长日志", ShadowToast.getTextOfLatestToast());
        // Waits past the one-second window so the next press counts as a first press again.
        Thread.sleep(1200);
        // Clears the earlier toast so the next check sees a toast raised by the second press.
        ShadowToast.reset();
        a.dispatchKeyEvent(back);
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出成长日志", ShadowToast.getTextOfLatestToast());
        // The third press comes within a second of the second, so the activity finishes.
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }

    /** Job 18: a family's ask is a task row of the teacher's message tab; avatar, shoot, reload. */
    @Test
    public void messageTabTasksOpenUserAndShootThenReload() {
        // Teacher 2's task count before one is added.
        int before = StubServer.where("tasks", "tid", "2").size();
        // Copies task 501 with a new id and remark, leaving the seeded row unchanged, so the copy
        // is an extra row.
        Map<String, Object> ask = new LinkedHashMap<>(StubServer.find("tasks", "id", "501"));
        ask.put("id", StubServer.nextId());
        ask.put("remark", "拍一段早操");
        StubServer.table("tasks").add(ask);

        TestSupport.loginAs("2", "1", "1");
        MainActivity teacher = start(new Intent(AppContext.UTIL_CONTEXT, MainActivity.class).putExtra("jpush", true));
        ListView list = (ListView) teacher.findViewById(R.id.message_list);
        // The test relies on the new task being last, at index before; with 2 seeded tasks it sits
        // at position 2.
        TestSupport.await(() -> list.getAdapter().getCount() == before + 1);
        Task task = (Task) list.getAdapter().getItem(before);
        // getView with no recycled view builds a fresh row to inspect and click.
        View row = list.getAdapter().getView(before, null, list);
        assertEquals("小明妈妈", ((TextView) row.findViewById(R.id.shooting_log_name)).getText().toString());
        assertEquals("拍一段早操", ((TextView) row.findViewById(R.id.shooting_log_content)).getText().toString());

        // The avatar opens UserDetailActivity; that intent is then launched to check the name it
        // loads.
        row.findViewById(R.id.shooting_log_head).performClick();
        Intent user = shadowOf(teacher).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, user).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.user_detail_name);
        TestSupport.await(() -> "小明妈妈".equals(name.getText().toString()));

        row.findViewById(R.id.shooting_log_shoot).performClick();
        // The shoot button starts TeacherApplyActivity for a result, with NITICE_ACTIVITY_CODE and
        // the task id, so the result comes back to MainActivity.
        ShadowActivity.IntentForResult shoot = shadowOf(teacher).getNextStartedActivityForResult();
        assertEquals(TeacherApplyActivity.class.getName(), shoot.intent.getComponent().getClassName());
        assertEquals(MainActivity.NITICE_ACTIVITY_CODE, shoot.requestCode);
        assertEquals(task.getId(), shoot.intent.getStringExtra("taskId"));
        // the shot task is handed in meanwhile; the result reloads the list
        StubServer.find("tasks", "id", task.getId()).put("status", "t");
        // Handing back RESULT_OK makes the activity reload the list, which then reports the
        // changed status.
        shadowOf(teacher).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        TestSupport.await(() -> "t".equals(((Task) list.getAdapter().getItem(before)).getStatus()));
    }

    @Test
    public void job22_bottomTabWidgetBuildsTabsFromLabelsAndNotifies() {
        // A plain Activity is enough to host the widget.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // tabLabels names a string array; the widget builds one child per label, three here.
        BottomTabWidget widget = new BottomTabWidget(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabLabels, "@array/bottom_tab_labels").build());
        assertEquals(3, widget.getChildCount());
        int[] picked = {-1};
        // Records the index that the listener reports.
        widget.setOnTabSelectedListener(index -> picked[0] = index);
        widget.getChildAt(2).performClick();
        assertEquals(2, picked[0]);
        // Marking tab 2 gives it the pressed icon and leaves tab 0 with the toolbar_btn_sel
        // drawable.
        widget.setTabsDisplay(2);
        ImageView icon = (ImageView) widget.getChildAt(2).findViewById(R.id.item_img);
        assertEquals(R.drawable.toolbar_btn_per_press, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = (ImageView) widget.getChildAt(0).findViewById(R.id.item_img);
        assertEquals(R.drawable.toolbar_btn_sel, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // built in code, with no labels: an empty bar
        assertEquals(0, new BottomTabWidget(activity).getChildCount());
    }
}
