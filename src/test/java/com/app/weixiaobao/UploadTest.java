/*
 * Drives the log upload screens, the choosers and the media walls end to end under Robolectric,
 * logged in as uid 3 against StubServer, whose tables and FILES map the assertions read back. Each
 * test seeds media-store rows with media(), which writes bytes at the path the provider assigns.
 * It opens a screen through open(), so the upload token has arrived first. Picker round trips are
 * played by taking the next started-for-result intent and feeding a result back with
 * receiveResult. Server failures come from briefly rerouting a path to a non-JSON answer, with the
 * normal routes restored in finally, and the main looper is pumped (await, toast()) so async
 * answers land before each assertion.
 */
package com.app.weixiaobao;

import static com.app.weixiaobao.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.broadcast.RefreshBroadcastReceiver;
import com.app.weixiaobao.broadcast.RefreshRingeBroadcastReceiver;
import com.app.weixiaobao.dialog.BabyRingeUploadDialog;
import com.app.weixiaobao.dialog.GrowthLogAddDialog;
import com.app.weixiaobao.dialog.UpdateChooseDialog;
import com.app.weixiaobao.service.BabyRingeAddService;
import com.app.weixiaobao.store.dao.impl.CacheImpl;
import com.app.weixiaobao.ui.AuthTeacherActivity;
import com.app.weixiaobao.ui.BabyRingeAddActivity;
import com.app.weixiaobao.ui.GrowthLogFragment;
import com.app.weixiaobao.ui.LogUploadPic;
import com.app.weixiaobao.ui.LogUploadVideo;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.ui.PhotoWallActivity;
import com.app.weixiaobao.ui.ShootingActivity;
import com.app.weixiaobao.ui.VideoAlbumActivity;
import com.app.weixiaobao.ui.VideoWallActivity;
import com.app.weixiaobao.ui.base.LogUploadBase;
import com.app.weixiaobao.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.AccountRoutes;
import server.StubServer;
import server.UploadRoutes;

/** Uploads and media pickers (jobs 8, 9, 10, 12, 14), as uid 3; media store rows go in through Robolectric's fake provider. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Content URIs of the external image and video tables that media() inserts into and the walls
     * read from.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Modification time shared by every media() call across all tests; it is static and only
     * incremented, so each inserted row is newer than all earlier ones, which makes the walls'
     * newest-first order predictable: the row added last comes first.
     */
    private static long modified = 1000;

    /**
     * Picture bytes written into every picked or shot image file, later compared byte for byte
     * with what the server stored, so any upload that changes the content fails.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /**
     * The server must be up before any screen opens, since open() waits for a token fetched from
     * it. loginAs stores uid 3, flag "0" and sid "1", values that the invite check in choosers
     * reads back. Storage is reset to mounted on each run because a camera slot needs a file on
     * external storage.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("3", "0", "1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // Job 8: album and camera fill two slots; no picture / no title told; both upload, the log is added
    @Test
    public void picLog() throws Exception {
        // head false means a plain growth log; picRetryAndRing passes head true with a flag and
        // gets the ring title instead.
        LogUploadPic up = open(LogUploadPic.class, new Intent().putExtra("head", false));
        // Publishing with no slot filled is refused with the no-picture toast before any request
        // is made.
        click(up, R.id.action_btn);
        assertEquals("请至少选择一张图片", toast());
        // Both helpers return the local file path that the slot keeps as its tag; these paths are
        // the keys looked up in CacheImpl at the end.
        String album = fromAlbum(up, R.id.up_log_img_one_iv, "a8.png");
        String shot = fromCamera(up, R.id.up_log_img_two_iv);
        assertEquals(View.VISIBLE, up.findViewById(R.id.up_log_img_two_del_iv).getVisibility());
        // without storage a shot has no file: its slot stays empty
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Item 1 of the slot's chooser is the camera, as in fromCamera; the answer comes with null
        // data, as a capture into EXTRA_OUTPUT does, but no file could be named without storage.
        click(up, R.id.up_log_img_three_iv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(up.findViewById(R.id.up_log_img_three_iv).getTag());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // made anew while the album is open (a turn), the screen drops the pick that comes back
        ActivityController<LogUploadPic> turned = Robolectric.buildActivity(LogUploadPic.class).setup();
        click(turned.get(), R.id.up_log_img_three_iv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult pick = shadowOf(turned.get()).getNextStartedActivityForResult();
        shadowOf(turned.recreate().get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media(IMAGES, "DCIM/", "t8.png", PNG)));
        assertNull(turned.get().findViewById(R.id.up_log_img_three_iv).getTag());
        // Pictures are now present but the title is empty, so the title check is reached only
        // after the picture check passes.
        click(up, R.id.action_btn);
        assertEquals("请输入标题", toast());

        text(up, R.id.log_title_et, "第一次画画");
        text(up, R.id.log_describe_et, "画了一只猫");
        // a delete before the upload's first progress is refused; an add answered with no JSON is told failed
        StubServer.route("/log/add", req -> "维护中");
        try {
            click(up, R.id.action_btn);
            // Delete is tapped straight after publish with no looper run in between, so no
            // progress can have been delivered yet; the tag still holding the album path proves
            // the delete was refused.
            click(up, R.id.up_log_img_one_del_iv);
            assertEquals(album, up.findViewById(R.id.up_log_img_one_iv).getTag());
            // await pumps the main looper until the add-failure toast appears; both the upload
            // answers and the failing add answer arrive through it.
            await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            UploadRoutes.register();
        }
        // Publishing again after a failed add must succeed and finish the screen.
        click(up, R.id.action_btn);
        await(up::isFinishing);
        assertEquals("发布成功", toast());
        assertEquals("上传成功", text(up, R.id.up_log_img_one_rate_tv));
        // Checked as one string: the stored flag must be "1", directly followed by the
        // description.
        Map<String, Object> log = log("第一次画画");
        assertEquals("1画了一只猫", log.get("flag") + "" + log.get("log"));
        List<?> images = (List<?>) log.get("images");
        assertEquals(2, images.size());
        // Each stored image URL is fetched from the stub server and must return exactly PNG,
        // proving both pictures went up unchanged.
        for (Object image : images) {
            try (InputStream in = new URL((String) ((Map<?, ?>) image).get("image")).openStream()) {
                assertArrayEquals(PNG, in.readAllBytes());
            }
        }
        assertNotNull(new CacheImpl(up).get(album));
        assertNotNull(new CacheImpl(up).get(shot)); // the records are cached
        // broadcast() returns the latest intent with this action, so this reads the refresh sent
        // by the publish that succeeded.
        assertTrue(broadcast(RefreshBroadcastReceiver.REFRESHBROADCASTRECEIVER).getBooleanExtra("flag", false));
    }

    // Job 8: a failed upload shows failed and retries on a tap; while uploading delete is refused
    // and leaving asks first; with head/flag the post goes to the ring
    @Test
    public void picRetryAndRing() throws Exception {
        // head true with flag 1 sends the post to the ring, which also changes the screen title.
        LogUploadPic up = open(LogUploadPic.class, new Intent().putExtra("head", true).putExtra("flag", 1));
        assertEquals("发布到宝贝圈", text(up, R.id.title_tv));
        fromAlbum(up, R.id.up_log_img_one_iv, "b8.png");
        text(up, R.id.log_title_et, "重试");
        // The real token is saved and a forged one set so the upload is rejected; the real token
        // is put back before the retry.
        String token = up.upToken;
        up.upToken = "forged";
        click(up, R.id.action_btn);
        await(() -> "上传失败，点击重试".equals(text(up, R.id.up_log_img_one_rate_tv)));

        up.upToken = token;
        // Tapping a failed slot starts its upload again.
        click(up, R.id.up_log_img_one_iv);
        // run the main looper task by task until the progress shows, before the answer is handled
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!text(up, R.id.up_log_img_one_rate_tv).endsWith("%") && System.currentTimeMillis() < end) {
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        assertEquals("100%", text(up, R.id.up_log_img_one_rate_tv));
        // Delete during an upload is refused: the slot keeps its tag.
        click(up, R.id.up_log_img_one_del_iv);
        assertNotNull(up.findViewById(R.id.up_log_img_one_iv).getTag());
        // Back while publishing asks first; the negative button must leave the screen open.
        click(up, R.id.back_btn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在发布日志，确定离开吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(up.isFinishing());

        // No tap follows: after the upload completes the ring post is sent on its own, and this
        // route makes it fail. AccountRoutes.register() in finally restores it.
        StubServer.route("/social/add", req -> "维护中"); // no JSON: told failed, sent again
        try {
            await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AccountRoutes.register();
        }
        click(up, R.id.action_btn);
        await(up::isFinishing);
        Map<String, Object> post = StubServer.table("ringes").get(0); // newest first
        // The ring row stores the intent's int flag 1 as the string "1".
        assertEquals("1", post.get("flag"));
        assertEquals(1, ((List<?>) post.get("images")).size());
        assertTrue(broadcast(RefreshRingeBroadcastReceiver.REFRESHRINGEBROADCASTRECEIVER).getBooleanExtra("flag", false));
    }

    // Job 8: a GrowthLog in "request" is edited: its picture kept, a new one added, the log modified
    @Test
    public void picLogModified() throws Exception {
        // The old image's bytes are put under its file name so its URL resolves on the server.
        StubServer.FILES.put("old8.png", PNG);
        // The same JSON builds both the server row and the GrowthLog handed in as "request", so
        // the screen edits the very row the test later reads; the id comes from nextId.
        String json = "{'id':'" + StubServer.nextId() + "','uid':'3','title':'旧标题','log':'','date':'2024-05-01',"
                + "'time':'2024-05-01 08:00:00','flag':'1','like':'0','comment':'0','images':[{'image':'http://images.example/old8.png','thumb':'http://images.example/old8.png'}]}";
        // This map object is the one added to the table and asserted at the end, so the modify
        // handler must change it in place.
        Map<String, Object> row = new LinkedHashMap<>(JSON.parseObject(json));
        StubServer.table("logs").add(row);
        LogUploadPic up = open(LogUploadPic.class, new Intent().putExtra("request", JSON.parseObject(json, GrowthLog.class)));
        assertEquals("旧标题", text(up, R.id.log_title_et));
        fromCamera(up, R.id.up_log_img_two_iv);
        text(up, R.id.log_title_et, "新标题");
        // The modify route answers with no JSON; UploadRoutes.register() in finally restores it
        // for the retry.
        StubServer.route("/log/modify", req -> "维护中"); // no JSON: told failed, sent again
        try {
            click(up, R.id.action_btn);
            await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            UploadRoutes.register();
        }
        click(up, R.id.action_btn);
        await(up::isFinishing);
        assertEquals("修改成功", toast());
        // The edit keeps the old picture and adds the shot: 1 + 1 = 2 images, one of them still
        // the old URL.
        assertEquals("新标题", row.get("title"));
        List<?> images = (List<?>) row.get("images");
        assertEquals(2, images.size());
        assertTrue(images.toString().contains("http://images.example/old8.png"));
        // An edit marks its refresh broadcast with request true, where an add in picLog sets flag
        // true.
        assertTrue(broadcast(RefreshBroadcastReceiver.REFRESHBROADCASTRECEIVER).getBooleanExtra("request", false));
    }

    // Job 9: a video picked in VideoWallActivity is uploaded under the token's key; the log is
    // added, or posted to the ring with head/flag
    @Test
    public void videoLog() throws Exception {
        // 150 KB of random bytes from fixed seed 9, so the content is the same on every run and
        // can be matched exactly against the server's stored file.
        byte[] bytes = new byte[150 * 1024];
        new java.util.Random(9).nextBytes(bytes);
        // Inserted before the wall opens, so it is the newest video and sits in cell 0 for both
        // posts below.
        media(VIDEOS, "DCIM/", "v9.mp4", bytes);
        LogUploadVideo up = postVideo(new Intent().putExtra("head", false), "学走路");
        Map<String, Object> log = log("学走路");
        assertEquals("0", log.get("flag"));
        // The file is stored under vidoFileName, and the log's vUrl is built from that same key.
        assertEquals("http://videos.example/" + up.vidoFileName, log.get("vUrl"));
        assertArrayEquals(bytes, StubServer.FILES.get(up.vidoFileName));

        // The second post goes through the ring tab's add button and the chooser's video item, so
        // its intent carries the ring extras.
        LogUploadVideo ring = postVideo(fromRing(R.id.log_update_video_ll), "视频动态");
        Map<String, Object> post = StubServer.table("ringes").get(0);
        assertEquals("http://videos.example/" + ring.vidoFileName, post.get("vUrl"));
        // the feed shows the post with its video block
        XListView feed = RingTest.feed(Robolectric.buildActivity(MainActivity.class).setup().get());
        await(() -> RingTest.rows(feed) > 0);
        // The feed row is found by the post's id; its video block must be visible.
        View row = RingTest.row(feed, String.valueOf(post.get("id")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.baby_ringe_item_video_rl).getVisibility());
    }

    /**
     * Plays one video post: opens the screen, starts the wall from the intent it launched, checks
     * cell 0, hands the wall's result back, sets the title, publishes and waits until the screen
     * finishes.
     */
    private static LogUploadVideo postVideo(Intent intent, String title) {
        LogUploadVideo up = open(LogUploadVideo.class, intent);
        click(up, R.id.up_log_video_iv);
        IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
        VideoWallActivity wall = Robolectric.buildActivity(VideoWallActivity.class, pick.intent).setup().get();
        check(wall, 0);
        shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(wall).getResultIntent());
        text(up, R.id.log_title_et, title);
        click(up, R.id.action_btn);
        // Tapped right after publish, before any looper run; the tag staying set shows the delete
        // was refused.
        click(up, R.id.up_log_video_del_iv); // refused: its upload has begun
        assertNotNull(up.findViewById(R.id.up_log_video_iv).getTag());
        await(up::isFinishing);
        return up;
    }

    // Job 10: the choosers open the tapped item's screen with head (and flag), or the invite
    @Test
    public void choosers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's action button shows a chooser, fetched as the latest dialog.
        GrowthLogFragment.fragment.getView().findViewById(R.id.action_btn).performClick();
        opens(choose(main, ShadowDialog.getLatestDialog(), R.id.log_update_pic_ll), LogUploadPic.class, false, -1);
        GrowthLogFragment.fragment.getView().findViewById(R.id.action_btn).performClick();
        // The invite item starts AuthTeacherActivity; with loginAs("3", "0", "1") the sid "1",
        // flag "0" and request true join into "10true".
        Intent invite = choose(main, ShadowDialog.getLatestDialog(), R.id.log_update_invite_ll);
        assertEquals(AuthTeacherActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("10true", invite.getStringExtra("sid") + invite.getStringExtra("flag") + invite.getBooleanExtra("request", false));
        // A dialog built with an int passes it on as flag with head true; built without one, it
        // sets head false and no flag.
        opens(choose(main, new GrowthLogAddDialog(main, 1), R.id.log_update_video_ll), LogUploadVideo.class, true, 1);
        opens(choose(main, new UpdateChooseDialog(main, 0), R.id.log_update_pic_ll), LogUploadPic.class, true, 0);
        opens(choose(main, new UpdateChooseDialog(main), R.id.log_update_video_ll), LogUploadVideo.class, false, -1);
        opens(choose(main, new BabyRingeUploadDialog(main), R.id.log_update_video_ll), LogUploadVideo.class, false, -1);
    }

    /**
     * Shows the dialog, taps one item, requires that the tap dismissed it, and returns the next
     * activity the host started, or null if none was started.
     */
    private static Intent choose(Activity host, Dialog dialog, int item) {
        dialog.show();
        dialog.findViewById(item).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(host).getNextStartedActivity();
    }

    /** The ring's add button (ring tab, logged in) and the chooser's item: the screen it opens. */
    private static Intent fromRing(int item) {
        // Switches to the ring tab and idles so the switch completes before its add button is
        // tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.baby_ring_nav).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.action_btn_addlog).performClick();
        return choose(main, ShadowDialog.getLatestDialog(), item);
    }

    /**
     * The default for head is !head, so a missing extra fails the check; the flag default -1 means
     * an expected -1 passes only when no other flag was set.
     */
    private static void opens(Intent intent, Class<?> screen, boolean head, int flag) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(head, intent.getBooleanExtra("head", !head));
        assertEquals(flag, intent.getIntExtra("flag", -1));
    }

    // Job 12: pictures picked in PhotoWallActivity fill the grid after the add cell, without
    // duplicates; send hands them to BabyRingeAddService, which uploads them and posts the ring
    @Test
    public void ringPictures() throws Exception {
        // a is inserted before b, so b is newer and comes first on the wall.
        String a = path(media(IMAGES, "Pictures/", "r1.png", PNG));
        String b = path(media(IMAGES, "Pictures/", "r2.png", PNG));
        // open() casts to LogUploadBase, so this screen must be one; fromRing supplies the ring
        // intent from the chooser's picture item.
        BabyRingeAddActivity add = open(BabyRingeAddActivity.class, fromRing(R.id.log_update_pic_ll));
        click(add, R.id.action_btn);
        assertEquals("请至少选择一张图片", toast());
        // Cell 0 is the add cell, whose item is "".
        GridView grid = (GridView) add.findViewById(R.id.main_gridView);
        // The same two wall cells are picked twice; the second round must not duplicate them, so
        // the grid stays ["", b, a].
        for (int round = 0; round < 2; round++) {
            grid.getAdapter().getView(0, null, grid).performClick();
            IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
            PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, pick.intent).setup().get();
            check(wall, 0, 1);
            shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(wall).getResultIntent());
            assertEquals(Arrays.asList("", b, a), items(grid));
        }
        text(add, R.id.log_describe_et, "春游");
        click(add, R.id.action_btn);
        // Send finishes the screen at once; the upload is handed to the service through the
        // started-service intent read next.
        assertTrue(add.isFinishing());
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BabyRingeAddService.class.getName(), send.getComponent().getClassName());
        // Row count before the service runs, so a new post can be detected.
        int posts = StubServer.table("ringes").size();
        // The service is built by hand from the captured intent; startCommand(0, 1) passes flags 0
        // and start id 1.
        Robolectric.buildService(BabyRingeAddService.class, send).create().startCommand(0, 1);
        // Waits for both the new row and the ring refresh broadcast.
        await(() -> StubServer.table("ringes").size() > posts
                && broadcast(RefreshRingeBroadcastReceiver.REFRESHRINGEBROADCASTRECEIVER) != null);
        Map<String, Object> post = StubServer.table("ringes").get(0);
        assertEquals("春游1", post.get("descriptionCont") + "" + post.get("flag"));
        List<?> images = (List<?>) post.get("images");
        assertEquals(2, images.size());
        // The last path segment of the second image's URL is its key in FILES.
        String url = (String) ((Map<?, ?>) images.get(1)).get("image");
        assertArrayEquals(PNG, StubServer.FILES.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    // Job 14: the latest 100 videos newest first; a folder from the album and back to latest; a
    // shot mp4 is kept, a non-mp4 told; confirm returns the checked paths with code 100
    @Test
    public void videoWall() throws Exception {
        // 102 rows: the first 100 in Movies/old are rows only (null bytes, no file), the last two
        // in Movies/trip have 10-byte files. Each insert is newer, so the latest-100 view holds
        // paths[101] down to paths[2].
        String[] paths = new String[102];
        for (int i = 0; i < 102; i++) {
            paths[i] = path(media(VIDEOS, i < 100 ? "Movies/old/" : "Movies/trip/", "v.mp4",
                    i < 100 ? null : new byte[10]));
        }
        String folder = new File(paths[101]).getParent();
        VideoWallActivity wall = Robolectric.buildActivity(VideoWallActivity.class).setup().get();
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
        assertEquals(100, grid.getAdapter().getCount());
        // The title's right drawable has non-empty bounds, meaning the album dropdown mark is
        // drawn.
        assertFalse(((TextView) wall.findViewById(R.id.title_tv)).getCompoundDrawables()[2].getBounds().isEmpty());
        assertEquals(Arrays.asList(paths[101], paths[100]), items(grid).subList(0, 2));

        // The latest row counts 100; row 1 is trip, and the result's folderPath is trip's
        // directory.
        assertEquals(folder, album(wall, 100, 1).getStringExtra("folderPath"));
        assertEquals("trip", text(wall, R.id.title_tv));
        assertTrue(items(grid).containsAll(Arrays.asList(paths[100], paths[101])));
        for (String item : items(grid)) {
            assertEquals(folder, new File(item).getParent());
        }
        // The first row's count must equal what the grid now shows; picking row 0 returns code 200
        // and the wall goes back to the latest 100.
        assertEquals(200, album(wall, items(grid).size(), 0).getIntExtra("code", -1));
        assertEquals("最近视频", text(wall, R.id.title_tv));
        assertEquals(100, grid.getAdapter().getCount());

        // The action button opens ShootingActivity, which in turn launches video capture into its
        // EXTRA_OUTPUT file.
        click(wall, R.id.action_btn);
        IntentForResult shoot = shadowOf(wall).getNextStartedActivityForResult();
        ShootingActivity shooting = Robolectric.buildActivity(ShootingActivity.class, shoot.intent).setup().get();
        IntentForResult capture = shadowOf(shooting).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(shot.toPath(), new byte[10]);
        // The retriever reports 96 by 96 and 1000 ms; the frame at 500000 µs is half of that
        // duration.
        for (int key : new int[] {18, 19, 9}) { // width, height, duration
            ShadowMediaMetadataRetriever.addMetadata(shot.getPath(), key, key == 9 ? "1000" : "96");
        }
        ShadowMediaMetadataRetriever.addFrame(shot.getPath(), 500000, Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        shadowOf(shooting).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Intent result = shadowOf(shooting).getResultIntent();
        assertEquals(shot.getPath(), result.getStringExtra("filePath"));
        // Temp files before the shot is handed over; exactly one more must exist afterwards.
        int temps = AppContext.geTempFileDir().list().length;
        shadowOf(wall).receiveResult(shoot.intent, Activity.RESULT_OK, result);
        assertTrue(shot.exists());
        assertEquals(temps + 1, AppContext.geTempFileDir().list().length);
        // The shot's folder, the external storage directory itself, becomes the shown folder and
        // titles the wall.
        assertEquals(Environment.getExternalStorageDirectory().getName(), text(wall, R.id.title_tv));
        album(wall, items(grid).size(), 1); // the folder shown before the shot, again
        assertEquals("trip", text(wall, R.id.title_tv));
        shadowOf(wall).receiveResult(shoot.intent, Activity.RESULT_OK, result); // back to the shot's folder
        // A non-mp4 path is refused with the mp4-only toast.
        shadowOf(wall).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent().putExtra("filePath", "/sdcard/a.3gp"));
        assertEquals("只支持mp4格式的视频", toast());
        // Checking the shot's own cell returns only its path.
        Intent shotPicked = check(wall, items(grid).indexOf(shot.getPath()));
        assertEquals(Arrays.asList(shot.getPath()), shotPicked.getStringArrayListExtra("paths"));

        // A fresh wall: cells 0 and 1 are the two trip videos, returned newest first with code
        // 100.
        Intent picked = check(Robolectric.buildActivity(VideoWallActivity.class).setup().get(), 0, 1);
        assertEquals(100, picked.getIntExtra("code", -1));
        assertEquals(Arrays.asList(paths[101], paths[100]), picked.getStringArrayListExtra("paths"));
    }

    /** Opens the album from the wall's title (its "latest" row counting latest), taps a row, and hands its result back. */
    private static Intent album(VideoWallActivity wall, int latest, int row) {
        // Opens the album for result, picks a row, and feeds the album's result back to the wall.
        click(wall, R.id.title_tv);
        IntentForResult open = shadowOf(wall).getNextStartedActivityForResult();
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, open.intent).setup().get();
        ListView list = (ListView) album.findViewById(R.id.video_album_list);
        // Rows are latest, trip, old.
        assertEquals(3, list.getAdapter().getCount()); // latest, trip, old
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(latest + "个", ((TextView) first.findViewById(R.id.video_album_item_count)).getText().toString());
        // A null view is enough for the list's item click listener to get position and id.
        list.performItemClick(null, row, row);
        assertTrue(album.isFinishing());
        Intent result = shadowOf(album).getResultIntent();
        shadowOf(wall).receiveResult(open.intent, Activity.RESULT_OK, result);
        return result;
    }

    /**
     * Waits until the screen has fetched its upload token; every screen passed must extend
     * LogUploadBase, or the cast in the lambda throws.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        await(() -> ((LogUploadBase) activity).upToken != null);
        return activity;
    }

    /**
     * The image is inserted before the chooser opens; item 0 is the album, answered with the
     * content URI, while the slot's tag is the resolved file path.
     */
    private static String fromAlbum(Activity up, int slot, String name) throws Exception {
        Uri picked = media(IMAGES, "DCIM/", name, PNG);
        click(up, slot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
        shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(path(picked), up.findViewById(slot).getTag());
        return path(picked);
    }

    /**
     * The test plays the camera by writing PNG to the EXTRA_OUTPUT file, then answers with null
     * data.
     */
    private static String fromCamera(Activity up, int slot) throws Exception {
        click(up, slot);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult shoot = shadowOf(up).getNextStartedActivityForResult();
        String path = ((Uri) shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.write(new File(path).toPath(), PNG);
        shadowOf(up).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        assertEquals(path, up.findViewById(slot).getTag());
        return path;
    }

    /** Adds a file under dir to the media store (whose fake provider names it), newer than the last: its uri. */
    private static Uri media(Uri table, String dir, String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, name.endsWith(".mp4") ? "video/mp4" : "image/png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, ++modified);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        // The file is written at the path the provider assigned, which is read back through
        // path().
        if (bytes != null) {
            File f = new File(path(uri));
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
        }
        return uri;
    }

    /**
     * Reads the DATA column; the row must exist, since moveToFirst is not checked.
     */
    private static String path(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Checks the cells of a picture/video wall and confirms: its result. */
    private static Intent check(Activity wall, int... cells) {
        // Each cell view is made fresh by getView and clicked, relying on the adapter attaching
        // its toggle to the view; confirm must finish the wall.
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
        for (int cell : cells) {
            grid.getAdapter().getView(cell, null, grid).performClick();
        }
        click(wall, R.id.photo_wall_confirm);
        assertTrue(wall.isFinishing());
        return shadowOf(wall).getResultIntent();
    }

    /**
     * Grid items in order; cells hold file paths, the add cell "".
     */
    private static List<String> items(GridView grid) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add((String) grid.getAdapter().getItem(i));
        }
        return items;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles first so a toast posted to the looper is shown before it is read.
     */
    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The log with this (test's own) title. */
    private static Map<String, Object> log(String title) {
        // Test titles are unique, so the first match is this test's log.
        Map<String, Object> found = StubServer.find("logs", "title", title);
        assertNotNull(found);
        return found;
    }

    /**
     * The last matching broadcast wins, so this is the newest one; null if none was sent.
     */
    private static Intent broadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }
}
