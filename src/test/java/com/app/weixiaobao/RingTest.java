/*
 * Drives the ring feed and a post's comment screen under Robolectric, with every screen loading
 * its rows from the stub server. The feed test opens the ring tab in MainActivity and waits for
 * the feed's wrapped adapter to fill. It then finds posts by id with row, which has the adapter
 * draw a fresh view, and reads their text and visibility through text and name. The ring helper
 * finds the tab fragment by its tag, so it returns a view only after feed has opened the tab. The
 * comment test uses ringComments to count the stub table's comments of type "1" and so knows how
 * many rows the screen should show.
 */
package com.app.weixiaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.BabyRinge;
import com.app.weixiaobao.bean.BabyRingeComment2;
import com.app.weixiaobao.broadcast.RefreshRingeBroadcastReceiver;
import com.app.weixiaobao.broadcast.UserChangeBroadcastReceiver;
import com.app.weixiaobao.dialog.BabyRingeUploadDialog;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.BabyRingeCommentActivity;
import com.app.weixiaobao.ui.ImageBrowseActivity;
import com.app.weixiaobao.ui.LoginActivity;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.ui.PersonalActivity;
import com.app.weixiaobao.ui.UserHomeActivity;
import com.app.weixiaobao.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.AccountRoutes;
import server.StubServer;

/** The baby ring: the feed from the ring tab (job 11) and a post's comments (job 13). */
@RunWith(RobolectricTestRunner.class)
public class RingTest {

    @Before
    public void setUp() {
        // Starts the stub server before each test, since the feed, comment and account requests
        // made below are all answered by it.
        TestSupport.startServer();
    }

    /** Job 11: the ring tab, logged in, shows the feed; its names, pictures and buttons open their screens. */
    @Test
    public void ringFeedFromRingTab() throws Exception {
        // Logs in before MainActivity is built; the end of this test shows that without a login
        // the tab shows its login panel instead of the feed.
        TestSupport.loginAs("1", "0", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // feed opens the tab and waits for its list, so ring is only called afterwards; before the
        // tab is opened the fragment is missing and ring returns null.
        XListView feed = feed(main);
        View ring = ring(main);
        // The feed loads asynchronously, and row throws AssertionError for an id it cannot find,
        // so the test first waits until at least three posts are present.
        TestSupport.await(() -> rows(feed) >= 3);

        // display names: own name (flag 1), else <baby>的<station>
        assertEquals("王老师", name(row(feed, "301")));
        assertEquals("小明的妈妈", name(row(feed, "302")));
        assertEquals("小红的爸爸", name(row(feed, "303")));

        // a picture post: text, grid, counts
        View pics = row(feed, "301");
        assertEquals("今天的手工课，孩子们做了小风车。", text(pics, R.id.baby_ringe_item_desc));
        GridView grid = (GridView) pics.findViewById(R.id.baby_ringe_item_images_gv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Post 301 carries four pictures, so the grid's adapter has four cells, and the video
        // frame stays gone on a picture post.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.GONE, pics.findViewById(R.id.baby_ringe_item_video_rl).getVisibility());
        assertEquals("3 赞", text(pics, R.id.baby_ringe_item_like_tv));
        assertEquals("0 评论", text(pics, R.id.baby_ringe_item_comment_tv));
        // a video post: its cover instead of the grid
        View video = row(feed, "302");
        assertEquals(View.VISIBLE, video.findViewById(R.id.baby_ringe_item_video_rl).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.baby_ringe_item_images_gv).getVisibility());

        // the second picture opens the browser on it
        grid.performItemClick(null, 1, 1);
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
        ViewPager pager = (ViewPager) browser.findViewById(R.id.image_browse_vp);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // a name opens the user's home; a second tap within half a second does nothing
        Thread.sleep(600);
        pics.findViewById(R.id.baby_ringe_item_name).performClick();
        pics.findViewById(R.id.baby_ringe_item_name).performClick();
        // Only one start is queued: once it has been read, the next getNextStartedActivity returns
        // null, which shows the second tap inside the guard started nothing.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("uid"));
        assertEquals("http://images.example/head/2.png", home.getStringExtra("head"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Builds the user home from the very intent the name tap produced, to show that uid "2"
        // leads to the same name the feed row showed.
        UserHomeActivity user = Robolectric.buildActivity(UserHomeActivity.class, home).setup().get();
        assertEquals("王老师", text(user.getWindow().getDecorView(), R.id.user_home_nickname));

        // comment opens the post's comments
        pics.findViewById(R.id.baby_ringe_item_comment_tv).performClick();
        // The comment button passes the post id as the "vid" extra, the key
        // BabyRingeCommentActivity reads in postComments.
        assertEquals("301", shadowOf(main).getNextStartedActivity().getStringExtra("vid"));

        // add and personal buttons
        ring.findViewById(R.id.action_btn_addlog).performClick();
        // The add button starts no activity and opens a dialog, so the latest dialog is checked
        // instead of the started intents.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BabyRingeUploadDialog);
        ring.findViewById(R.id.action_btn).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // someone posts: the refresh broadcast reloads the feed with it
        Map<String, Object> post = new LinkedHashMap<>();
        // The new post is put at the head of the ringes table; the wait below checks only that the
        // feed grows by one row after the broadcast.
        post.put("id", StubServer.nextId());
        post.put("uid", "3");
        post.put("name", "小红爸爸");
        post.put("flag", "1");
        post.put("descriptionCont", "新的动态");
        post.put("like", "0");
        post.put("comment", "0");
        StubServer.table("ringes").add(0, post);
        // Counts the rows before the broadcast, so the wait compares against one more than that
        // count rather than a fixed number.
        int before = rows(feed);
        RefreshRingeBroadcastReceiver.sendBroadcastRefreshAddItemDate();
        TestSupport.await(() -> rows(feed) == before + 1);
        assertEquals("新的动态", text(row(feed, (String) post.get("id")), R.id.baby_ringe_item_desc));

        // the user changes (logged out): the panel shows, and its tap opens login
        AppSetting.setInCode(main, "");
        UserChangeBroadcastReceiver.sendBroadcast(main);
        ShadowLooper.idleMainLooper();
        View panel = ring.findViewById(R.id.growth_log_not_login_rl);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.baby_ringe_vp).getVisibility());
        assertEquals(View.GONE, ring.findViewById(R.id.action_btn_addlog).getVisibility());
        panel.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 13: a post's comments page by page; a comment is added, an empty one or a hasty second is not. */
    @Test
    public void postComments() {
        TestSupport.loginAs("1", "0", "1");
        // started without vid it closes
        BabyRingeCommentActivity none = Robolectric.buildActivity(BabyRingeCommentActivity.class).setup().get();
        // Without a "vid" extra the screen finishes during setup, so isFinishing is already true
        // when setup returns.
        assertTrue(none.isFinishing());

        // 25 comments: a full page of 20, then the rest on tapping the footer
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("vid", "301");
            comment.put("type", "1");
            comment.put("content", "第" + i + "条评论");
            StubServer.table("comments").add(comment);
        }
        // Counts the table's type "1" comments for 301 after the inserts; that is the row count
        // the list must reach once every page has loaded.
        int total = ringComments("301");
        BabyRingeCommentActivity paged = open("301");
        XListView list = (XListView) paged.findViewById(R.id.baby_ringe_comment_list);
        TestSupport.await(() -> rows(list) == 20);
        // Comments come newest first, so the last one inserted is at position 0.
        assertEquals("第25条评论", ((BabyRingeComment2) list.getAdapter().getItem(0)).getContent());
        View more = list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals(View.VISIBLE, more.getVisibility());
        list.findViewById(R.id.xlistview_footer).performClick();
        TestSupport.await(() -> rows(list) == total);
        // After the second page the first comment inserted sits at index 24, the 25th row, and the
        // footer hint is gone because no more comments are left to load.
        assertEquals("第1条评论", ((BabyRingeComment2) list.getAdapter().getItem(24)).getContent());
        assertEquals(View.GONE, more.getVisibility());

        // a short page: no more to load; empty ignored, a second send while pending refused
        int had = ringComments("302");
        BabyRingeCommentActivity a = open("302");
        XListView comments = (XListView) a.findViewById(R.id.baby_ringe_comment_list);
        TestSupport.await(() -> rows(comments) == had);
        assertEquals(View.GONE, comments.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
        EditText input = (EditText) a.findViewById(R.id.baby_ringe_comment_input);
        View send = a.findViewById(R.id.baby_ringe_comment_submit);
        // A blank input is sent and ignored; this is checked only at the end, where the server
        // count has grown by exactly one.
        input.setText("  ");
        send.performClick();
        // Routes "/comment/add" to a failure so the next send is refused; the finally block calls
        // AccountRoutes.register again, and the later successful send relies on that even when the
        // wait fails.
        StubServer.route("/comment/add", req -> StubServer.fail("1009", "服务器维护中"));
        try { // a refused comment is told and frees the next send
            input.setText("好可爱");
            send.performClick();
            // The reply comes back asynchronously, so the test waits until the server's message
            // appears as a toast; the refusal also frees the send button for the next tap.
            TestSupport.await(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AccountRoutes.register();
        }
        input.setText("好可爱");
        // The second tap comes while the first send is still pending and is refused with a toast;
        // that toast is checked before waiting for the row.
        send.performClick();
        send.performClick();
        assertEquals("您操作太快咯", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> rows(comments) == had + 1);
        // The new comment is shown first, under the logged-in user's name.
        BabyRingeComment2 mine = (BabyRingeComment2) comments.getAdapter().getItem(0);
        assertEquals("好可爱", mine.getContent());
        assertEquals("小明妈妈", mine.getName());
        // The server holds exactly one more comment: the blank send, the refused send and the
        // hasty second tap stored none.
        assertEquals(had + 1, ringComments("302"));
        assertEquals("", input.getText().toString());
    }

    /** The ring tab's view. */
    /** The ring tab's feed, opened from the bottom bar. */
    static XListView feed(MainActivity main) {
        // Taps the ring tab's bottom-bar item, then waits until the fragment exists and its view
        // holds the list, because the fragment is attached asynchronously.
        main.findViewById(R.id.baby_ring_nav).performClick();
        TestSupport.await(() -> ring(main) != null && ring(main).findViewById(R.id.baby_ringe_lv) != null);
        return (XListView) ring(main).findViewById(R.id.baby_ringe_lv);
    }

    private static View ring(MainActivity main) {
        // The fragment is found by the tag "ringe_fragment"; until the tab has been opened there
        // is none, and null is returned instead of a view.
        Fragment ring = main.getSupportFragmentManager().findFragmentByTag("ringe_fragment");
        return ring == null ? null : ring.getView();
    }

    private static BabyRingeCommentActivity open(String vid) {
        // Uses AppContext.UTIL_CONTEXT for the intent because no activity is running when this
        // helper is called.
        Intent intent = new Intent(AppContext.UTIL_CONTEXT, BabyRingeCommentActivity.class).putExtra("vid", vid);
        return Robolectric.buildActivity(BabyRingeCommentActivity.class, intent).setup().get();
    }

    private static int ringComments(String vid) {
        int n = 0;
        // Counts only the rows whose type is "1"; String.valueOf makes a stored number 1 match as
        // well as the string "1".
        for (Map<String, Object> row : StubServer.where("comments", "vid", vid)) {
            n += "1".equals(String.valueOf(row.get("type"))) ? 1 : 0;
        }
        return n;
    }

    /** The rows of the list, without its footer. */
    static int rows(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // XListView wraps its adapter in a HeaderViewListAdapter that also counts the footer, so
        // the count comes from the wrapped adapter; a list with no adapter yet counts as 0.
        return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    /** The feed row of a post, as the feed's adapter draws it. */
    static View row(XListView feed, String id) {
        // Scans positions for the post id and draws the match with no recycled view, so the view
        // shows only that post; a missing id fails the test with the id in the message.
        for (int i = 0; i < rows(feed); i++) {
            if (id.equals(((BabyRinge) feed.getAdapter().getItem(i)).getId())) {
                return feed.getAdapter().getView(i, null, feed);
            }
        }
        throw new AssertionError("no post " + id);
    }

    private static String name(View row) {
        return text(row, R.id.baby_ringe_item_name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
