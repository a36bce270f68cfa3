/*
 * Runs the download list, cache clearing, task pages, teacher lists, family editor, dialogs,
 * broadcasts and WeChat screen under Robolectric against the stub server. Screens are reached as a
 * user would reach them: fromPersonal opens the personal tab in a new MainActivity, taps a row,
 * checks the class of the started activity and builds that activity from the intent. page waits
 * for a screen's two-page ViewPager and returns one page's ListView. Rows are read by drawing them
 * with row and text, and tasks are found by id with position, which gives -1 when the id is
 * absent. bytes seeds its random content with the length, so written and uploaded files can be
 * compared byte for byte.
 */
package com.app.weixiaobao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.util.AQUtility;
import com.app.weixiaobao.adapter.TeacherApplyAdapter;
import com.app.weixiaobao.adapter.TeacherGridViewAdaper;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.Task;
import com.app.weixiaobao.bean.Teacher;
import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.broadcast.RefreshBroadcastReceiver;
import com.app.weixiaobao.broadcast.RefreshRingeBroadcastReceiver;
import com.app.weixiaobao.broadcast.RefreshShootBroadcastReceiver;
import com.app.weixiaobao.broadcast.UserChangeBroadcastReceiver;
import com.app.weixiaobao.dialog.CommentDialog;
import com.app.weixiaobao.dialog.LoadDialog;
import com.app.weixiaobao.download.Download;
import com.app.weixiaobao.store.dao.impl.CacheImpl;
import com.app.weixiaobao.ui.AuthTeacherActivity;
import com.app.weixiaobao.ui.CacheActivity;
import com.app.weixiaobao.ui.ContactsActivity;
import com.app.weixiaobao.ui.FamilyAddActivity;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.ui.ShootActivity;
import com.app.weixiaobao.ui.TeacherApplyActivity;
import com.app.weixiaobao.ui.VideoWallActivity;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.StubServer;

/** Downloads and cache, task pages, teachers, family members, dialogs, broadcasts, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Before
    public void setUp() {
        // Starts the stub server before each test, since the downloads, task lists, teachers and
        // family rows are all served by it.
        TestSupport.startServer();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(ListView lv, int position) {
        // Draws the row with no recycled view, so the result reflects only that position's item.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static int position(ListView lv, String id) {
        Adapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each item is cast to Task, so this helper works only on task lists; it gives -1 when
            // no task has the id.
            if (id.equals(((Task) a.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeding Random with the length makes the content repeatable for a given size.
        new Random(n).nextBytes(b);
        return b;
    }

    /** Job 16: a download runs into the download folder; the pages show it, open it, delete it. */
    @Test
    public void downloadListShowsResumesOpensAndDeletes() throws Exception {
        byte[] video = bytes(300 * 1024);
        // Serves 300 KB under "task/dl.mp4", and the url is built from VIDEO_PREFIX, so the
        // download has real bytes to fetch.
        StubServer.FILES.put("task/dl.mp4", video);
        String url = AppContext.VIDEO_PREFIX + "task/dl.mp4";
        CacheImpl cache = new CacheImpl(AppContext.UTIL_CONTEXT);
        // a video recorded for download, not yet loaded
        WxbFileInfo info = new WxbFileInfo();
        // A download entry with status 1 that has loaded nothing yet; the download page shows it
        // as paused with sizes of 0B/0B.
        info.setUrl(url);
        info.setDown(1);
        info.setStatus(1);
        info.setFiletype(1);
        cache.add(info);

        CacheActivity main = fromPersonal(R.id.personal_downloads, CacheActivity.class);
        ListView uploads = page(main, 0);
        ListView downloads = page(main, 1);
        // The upload page is empty because the only cache entry is a download.
        assertEquals(0, uploads.getAdapter().getCount());
        View paused = row(downloads, 0);
        assertEquals("暂停，点击继续", text(paused, R.id.file_stauts));
        assertEquals("0B/0B", text(paused, R.id.file_size));

        // Tapping a paused row resumes it; the wait needs both the task gone from Download and the
        // entry's status at 3, the state shown as finished.
        paused.performClick(); // resumes
        File file = new File(AppContext.getMp4FileDir(), "dl.mp4");
        TestSupport.await(() -> Download.getTask(url) == null
                && ((WxbFileInfo) downloads.getAdapter().getItem(0)).getStatus() == 3);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertEquals(100, cache.get(url).getDownloadPercent());
        // Passing the paused row as the recycled view checks that a reused view has its status and
        // size text rewritten.
        View done = downloads.getAdapter().getView(0, paused, downloads); // the paused row's view, reused
        assertEquals("下载完成", text(done, R.id.file_stauts));
        // 300 * 1024 bytes shows as 300.00KB for both the loaded and the total size.
        assertEquals("300.00KB/300.00KB", text(done, R.id.file_size));
        done.findViewById(R.id.file_stauts).performClick();
        // Tapping the status of a finished row starts no new task for the url.
        assertNull(Download.getTask(url)); // not loaded again

        // Tapping a finished row opens the file with ACTION_VIEW and the type video/mp4.
        done.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());

        // Moves the file aside so the same tap finds no file and shows a toast instead; the file
        // is moved back before the delete below.
        File away = new File(file.getPath() + ".away");
        assertTrue(file.renameTo(away));
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(away.renameTo(file));

        // A long click returns true and shows a confirm dialog; its positive button removes the
        // cache entry, the file and the row.
        assertTrue(done.performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(cache.get(url));
        assertFalse(file.exists());
        assertEquals(0, downloads.getAdapter().getCount());
    }

    /** Job 17: the personal tab clears the cache folder and shows the manifest's version. */
    @Test
    public void clearCacheAndVersion() throws Exception {
        // Writes a 100-byte file into AQuery's cache folder so the clear button on the personal
        // tab has something to remove.
        File dir = AQUtility.getCacheDir(AppContext.UTIL_CONTEXT);
        dir.mkdirs();
        File cached = new File(dir, "cached");
        Files.write(cached.toPath(), bytes(100));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.personal_center_nav).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.personal_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // The version line is the text 版本 followed by the version name, 1.0.0 here.
        assertEquals("版本 1.0.0", text(main.getWindow().getDecorView(), R.id.personal_version));
    }

    /** The personal tab's row, and the screen that it opens. */
    private static <T extends Activity> T fromPersonal(int row, Class<T> screen) {
        // Builds a new MainActivity on each call; idling the looper lets the personal tab attach
        // before its row is found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.personal_center_nav).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A page of the screen's ViewPager, once laid out. */
    private static ListView page(Activity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager_vp);
        // Waits until both pages are children of the pager; position is the child index, 0 or 1.
        TestSupport.await(() -> pager.getChildCount() == 2);
        return (ListView) pager.getChildAt(position);
    }

    /** Job 19: task pages by role; a teacher shoots a task, uploads and submits it. */
    @Test
    public void taskPagesByRoleAndShootSubmits() throws Exception {
        // As user "1" the first page lists open tasks and the second shot ones; task 504 shows
        // only on the second.
        TestSupport.loginAs("1", "0", "1");
        ShootActivity family = fromPersonal(R.id.personal_tasks, ShootActivity.class);
        ListView open = page(family, 0);
        ListView shot = page(family, 1);
        TestSupport.await(() -> position(open, "501") >= 0 && position(shot, "504") >= 0);
        assertEquals(-1, position(open, "504"));
        View ask = row(open, position(open, "501"));
        assertEquals("王老师", text(ask, R.id.shooting_log_name));
        assertEquals("拍一段小明午睡的视频", text(ask, R.id.shooting_log_content));

        // Copies tasks 501 and 504 under new ids: one with status "t" for user "3", one with
        // status "c" and an error, and one with a cover, all added before the next login so its
        // pages load them.
        Map<String, Object> mine = new LinkedHashMap<>(StubServer.find("tasks", "id", "501"));
        String id = StubServer.nextId();
        mine.put("id", id);
        mine.put("uid", "3");
        mine.put("remark", "拍小红午餐");
        mine.put("status", "t");
        Map<String, Object> failed = new LinkedHashMap<>(mine);
        String cid = StubServer.nextId();
        failed.put("id", cid);
        failed.put("status", "c");
        failed.put("error", "视频太模糊");
        Map<String, Object> covered = new LinkedHashMap<>(StubServer.find("tasks", "id", "504"));
        String yid = StubServer.nextId();
        covered.put("id", yid);
        covered.put("vCover", "http://images.example/task/c.png");
        StubServer.table("tasks").add(mine);
        StubServer.table("tasks").add(failed);
        StubServer.table("tasks").add(covered);
        // Logs in again as user "2" with a second argument of "1"; the pages built after this show
        // the other role's view of the same tasks.
        TestSupport.loginAs("2", "1", "1");
        ShootActivity teacher = fromPersonal(R.id.personal_tasks, ShootActivity.class);
        ListView todo = page(teacher, 0);
        ListView done = page(teacher, 1);
        TestSupport.await(() -> position(todo, id) >= 0 && position(todo, cid) >= 0 && position(done, yid) >= 0);
        // A pending row names the requester, shows the shoot button and hides the file details.
        View n = row(todo, position(todo, "501"));
        assertEquals("小明妈妈 请您拍摄视频", text(n, R.id.send_anyone_tv));
        assertEquals(View.VISIBLE, n.findViewById(R.id.action_shoot).getVisibility());
        assertEquals(View.GONE, n.findViewById(R.id.shoot_file_attr).getVisibility());
        View c = row(todo, position(todo, cid));
        // The "c" row has no shoot button, and its status line carries the error text.
        assertEquals(View.GONE, c.findViewById(R.id.action_shoot).getVisibility());
        assertEquals("状态：审核失败(视频太模糊)", text(c, R.id.shoot_status_tv));
        // 504 has no cover: the view of a row that showed one is reused and shows the default
        View y = done.getAdapter().getView(position(done, "504"), row(done, position(done, yid)), done);
        assertEquals(View.VISIBLE, y.findViewById(R.id.shoot_file_attr).getVisibility());
        assertEquals(View.GONE, y.findViewById(R.id.status_layout).getVisibility());
        assertEquals(R.drawable.def_free, shadowOf(((ImageView) y.findViewById(R.id.video_icon)).getDrawable()).getCreatedFromResId());
        // An adapter built with a null list can be cleared before any list is set, and it then
        // counts 0.
        TeacherApplyAdapter none = new TeacherApplyAdapter(teacher, null);
        none.clear(); // before any list
        assertEquals(0, none.getCount());

        // The shoot button passes the task id as the "taskId" extra.
        row(todo, position(todo, id)).findViewById(R.id.action_shoot).performClick();
        Intent shoot = shadowOf(teacher).getNextStartedActivity();
        assertEquals(id, shoot.getStringExtra("taskId"));
        TeacherApplyActivity apply = Robolectric.buildActivity(TeacherApplyActivity.class, shoot).setup().get();
        // Waits for both the upload token and the requester name, which load asynchronously,
        // before picking a video.
        TestSupport.await(() -> apply.upToken != null
                && text(apply.getWindow().getDecorView(), R.id.teacher_apply_name_tv).equals("小红爸爸 请您拍摄视频"));
        apply.findViewById(R.id.teacher_apply_pick_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(VideoWallActivity.class.getName(), pick.intent.getComponent().getClassName());
        File video = File.createTempFile("shot", ".mp4");
        byte[] data = bytes(100 * 1024);
        Files.write(video.toPath(), data);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(video.getAbsolutePath()));
        // Returns one file path under "paths", as the video wall would, to the pick request.
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // Submitting uploads the file and finishes with RESULT_OK; the stub row then has status
        // "y", a vUrl of VIDEO_PREFIX plus the file name, and stored bytes equal to the file.
        apply.findViewById(R.id.action_btn).performClick();
        TestSupport.await(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        Map<String, Object> row = StubServer.find("tasks", "id", id);
        assertEquals("y", row.get("status"));
        assertEquals(AppContext.VIDEO_PREFIX + apply.vidoFileName, row.get("vUrl"));
        assertArrayEquals(data, StubServer.FILES.get(apply.vidoFileName));
        // the teacher's pages hear of it
        TestSupport.await(() -> position(done, id) >= 0 && position(todo, id) < 0);
    }

    /** Job 20: the teacher list mirrors each Teacher's check; the grid shows names. */
    @Test
    public void teacherListAndGrid() {
        TestSupport.loginAs("1", "0", "1");
        // The extras sid "1", flag "0" and request true are what the screen uses to load a
        // one-teacher list from the stub server.
        Intent ask = new Intent(AppContext.UTIL_CONTEXT, AuthTeacherActivity.class)
                .putExtra("sid", "1").putExtra("flag", "0").putExtra("request", true);
        AuthTeacherActivity auth = Robolectric.buildActivity(AuthTeacherActivity.class, ask).setup().get();
        ListView list = (ListView) auth.findViewById(R.id.auth_teacher_list);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("王老师", text(row(list, 0), R.id.teacher_name_tv));
        assertFalse(((CheckedTextView) row(list, 0).findViewById(R.id.check_tv)).isChecked());
        ((Teacher) list.getAdapter().getItem(0)).setChecked(true);
        assertTrue(((CheckedTextView) row(list, 0).findViewById(R.id.check_tv)).isChecked());

        // The grid adapter counts 0 with a null list; after setItems with the same teacher twice,
        // position 1 draws that teacher's name.
        TeacherGridViewAdaper grid = new TeacherGridViewAdaper(auth, null);
        assertEquals(0, grid.getCount());
        Teacher t = new Teacher();
        t.setAuthName("张老师");
        grid.setItems(Arrays.asList(t, t));
        assertEquals("张老师", text(grid.getView(1, null, list), R.id.teacher_name));
    }

    /** Job 21: members, the unused relations, a contact's phone on its row, delete, save. */
    @Test
    public void familyMembersPickRelationAndPhoneThenSave() {
        TestSupport.loginAs("1", "0", "1");
        // Adds a "yeye" phone to user 1's family row, so the list shows two members and the save
        // below must keep that number.
        StubServer.find("family", "uid", "1").put("yeye", "13900000010");
        FamilyAddActivity a = fromPersonal(R.id.personal_family, FamilyAddActivity.class);
        ListView list = (ListView) a.findViewById(R.id.family_add_lv);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("妈妈", text(row(list, 0), R.id.family_add_item_station));
        assertEquals("爷爷", text(row(list, 1), R.id.family_add_item_station));

        // Tapping a relation opens a picker listing only the relations not yet used; choosing
        // index 3 replaces the first row's relation.
        row(list, 0).findViewById(R.id.family_add_item_station).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("爸爸", "奶奶", "外公", "外婆"), picker.getItems());
        ShadowLooper.idleMainLooper();
        picker.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("外婆", text(row(list, 0), R.id.family_add_item_station));

        // The add button appends a row with the default label; tapping its phone before a relation
        // is chosen only shows a toast, and delete removes the row again.
        a.findViewById(R.id.family_add_btn).performClick();
        assertEquals(3, list.getAdapter().getCount());
        View added = row(list, 2);
        assertEquals("亲人", text(added, R.id.family_add_item_station));
        added.findViewById(R.id.family_add_item_phone).performClick();
        assertEquals("请选择和宝贝的关系！", ShadowToast.getTextOfLatestToast());
        added.findViewById(R.id.family_add_item_del).performClick();
        assertEquals(2, list.getAdapter().getCount());
        // The first row's former relation is free again and now takes index 3 in the picker, where
        // the newly chosen one was.
        row(list, 0).findViewById(R.id.family_add_item_station).performClick();
        picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("爸爸", "奶奶", "外公", "妈妈"), picker.getItems());
        picker.dismiss();

        // The phone tap starts the contacts screen for a result with request code 0 and a
        // "station" extra of "21" for the chosen relation.
        row(list, 0).findViewById(R.id.family_add_item_phone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        assertEquals("21", pick.intent.getStringExtra("station"));
        // Gives the content resolver a two-row cursor for Phone.CONTENT_URI, which the contacts
        // screen lists; picking position 1 finishes it with that phone number.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        contacts.setResults(new Object[][] {{"张三", "13900000099"}, {"小红爸爸", "13800000003"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        ContactsActivity c = Robolectric.buildActivity(ContactsActivity.class, pick.intent).setup().get();
        assertEquals("选择外婆的手机号", text(c.getWindow().getDecorView(), R.id.title_tv));
        ListView people = (ListView) c.findViewById(R.id.contacts_lv);
        assertEquals(2, people.getAdapter().getCount());
        people.performItemClick(null, 1, 1);
        assertTrue(c.isFinishing());
        // Hands the contacts screen's result code and intent to the family screen, as the two
        // activities are built separately here.
        shadowOf(a).receiveResult(pick.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("13800000003", text(row(list, 0), R.id.family_add_item_phone));

        // Saving stores uid "3", the user with the picked phone, under "waipo", keeps the "yeye"
        // number and leaves "mum" unset.
        a.findViewById(R.id.action_btn).performClick();
        TestSupport.await(a::isFinishing);
        Map<String, Object> saved = StubServer.find("family", "uid", "1");
        assertEquals("3", saved.get("waipo")); // the user who has that phone
        assertEquals("13900000010", saved.get("yeye"));
        assertNull(saved.get("mum"));

        // After the second row is deleted, the delete button of the one remaining row is
        // invisible.
        row(list, 1).findViewById(R.id.family_add_item_del).performClick();
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.family_add_item_del).getVisibility());
    }

    /** Job 25: loading dialog, comment dialog refusing an empty comment, alert, confirm, progress. */
    @Test
    public void dialogsAndPrompts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openDialog shows a LoadDialog; called again with text it updates the same dialog's
        // loading text, and closeDialog hides it.
        main.openDialog();
        LoadDialog load = (LoadDialog) ShadowDialog.getLatestDialog();
        assertTrue(load.isShowing());
        main.openDialog("正在提交");
        assertEquals("正在提交", text(load.getWindow().getDecorView(), R.id.loading_text));
        main.closeDialog();
        assertFalse(load.isShowing());

        List<String> posted = new ArrayList<>();
        // The callback records what was sent: an empty comment keeps the dialog open with a toast,
        // while text is passed on once and the dialog closes.
        CommentDialog comment = new CommentDialog(main) {
            @Override
            public void commentOkCallback(String text) {
                posted.add(text);
            }
        };
        comment.show();
        comment.findViewById(R.id.m_comment_ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(comment.isShowing());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.m_comment_et)).setText("真棒");
        comment.findViewById(R.id.m_comment_ok_btn).performClick();
        assertEquals(Arrays.asList("真棒"), posted);
        assertFalse(comment.isShowing());

        // alert shows a toast, which appears once the main looper has been idled.
        WeixiaobaoUtils.alert("你好");
        ShadowLooper.idleMainLooper();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // The positive button runs the first listener, so "ok" lands at index 1, after the comment
        // "真棒".
        WeixiaobaoUtils.showDialog(main, "提示", "确定吗？", "确定", "取消",
                (d, w) -> posted.add("ok"), (d, w) -> posted.add("cancel"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ok", posted.get(1));
        // processing keeps its dialog in AppContext.progressDialog; processed hides it and sets
        // the field to null.
        WeixiaobaoUtils.processing(main, "上传中", false);
        ProgressDialog progress = AppContext.progressDialog;
        assertTrue(progress.isShowing());
        WeixiaobaoUtils.processed();
        assertFalse(progress.isShowing());
        assertNull(AppContext.progressDialog);
    }

    /** Job 27: each refresh broadcast reaches a registered receiver with its extras. */
    @Test
    public void broadcastsReachTheirReceivers() {
        // Registers one anonymous subclass of each receiver on the app context; each records the
        // intent its callback gets, with filters built from that receiver's own action constants.
        List<Intent> got = new ArrayList<>();
        android.content.Context ctx = AppContext.UTIL_CONTEXT;
        ctx.registerReceiver(new RefreshBroadcastReceiver() {
            protected void callback(Object... p) { got.add((Intent) p[0]); }
        }, filter(RefreshBroadcastReceiver.REFRESHBROADCASTRECEIVER, RefreshBroadcastReceiver.REFRESHUSERINFOBROADCASTRECEIVER));
        ctx.registerReceiver(new RefreshRingeBroadcastReceiver() {
            protected void callback(Object... p) { got.add((Intent) p[0]); }
        }, filter(RefreshRingeBroadcastReceiver.REFRESHRINGEBROADCASTRECEIVER));
        ctx.registerReceiver(new RefreshShootBroadcastReceiver() {
            protected void callback(Object... p) { got.add((Intent) p[0]); }
        }, filter(RefreshShootBroadcastReceiver.REFRESHSHOOTBROADCASTRECEIVER,
                RefreshShootBroadcastReceiver.REFRESHSHOOTBROADCASTRECEIVER_CLOSE_CHOSE));
        ctx.registerReceiver(new UserChangeBroadcastReceiver() {
            protected void callback(Object... p) { got.add((Intent) p[0]); }
        }, filter(UserChangeBroadcastReceiver.USERCHANGEBROADCASTRECEIVER));

        // Nine broadcasts are sent in this order and delivered when the looper is idled, so each
        // index in got matches its send.
        RefreshBroadcastReceiver.sendBroadcastRefreshAddItemDate();
        RefreshBroadcastReceiver.sendBroadcastRefreshItemDate();
        RefreshBroadcastReceiver.sendBroadcast();
        RefreshBroadcastReceiver.sendBroadcastRefreshUserInfo();
        RefreshRingeBroadcastReceiver.sendBroadcastRefreshAddItemDate();
        RefreshShootBroadcastReceiver.sendBroadcastRefreshItemDate(4);
        RefreshShootBroadcastReceiver.sendBroadcastUpload(1, "77");
        RefreshShootBroadcastReceiver.sendBroadcastCloseChose();
        UserChangeBroadcastReceiver.sendBroadcast(ctx);
        ShadowLooper.idleMainLooper();

        assertEquals(9, got.size());
        // Index 0 carries a true flag, 1 a true request, 2 no extras at all, 5 an int flag of 4
        // and no task id, and 6 the task id "77".
        assertTrue(got.get(0).getBooleanExtra("flag", false));
        assertTrue(got.get(1).getBooleanExtra("request", false));
        assertNull(got.get(2).getExtras());
        assertEquals(RefreshBroadcastReceiver.REFRESHUSERINFOBROADCASTRECEIVER, got.get(3).getAction());
        assertTrue(got.get(4).getBooleanExtra("flag", false));
        assertEquals(4, got.get(5).getIntExtra("flag", -1));
        assertFalse(got.get(5).hasExtra("taskId"));
        assertEquals("77", got.get(6).getStringExtra("taskId"));
        assertEquals(RefreshShootBroadcastReceiver.REFRESHSHOOTBROADCASTRECEIVER_CLOSE_CHOSE, got.get(7).getAction());
        assertEquals(UserChangeBroadcastReceiver.USERCHANGEBROADCASTRECEIVER, got.get(8).getAction());
    }

    private static IntentFilter filter(String... actions) {
        // Builds a filter that matches any one of the given actions.
        IntentFilter f = new IntentFilter();
        for (String action : actions) {
            f.addAction(action);
        }
        return f;
    }

    /** Job 28: the WeChat callback screen starts (and, as its stand-in, finishes). */
    @Test
    public void weChatCallbackScreenStarts() {
        // The WeChat screen finishes during setup, so isFinishing is already true when setup
        // returns.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(wx.isFinishing());
    }
}
