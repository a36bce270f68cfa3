package com.app.weixiaobao;

import static com.app.weixiaobao.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;
import com.app.weixiaobao.adapter.GrowthLogItemAdapter;
import com.app.weixiaobao.adapter.GrowthLogVPAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.GrowthLog;
import com.app.weixiaobao.store.dao.impl.CacheImpl;
import com.app.weixiaobao.growlog.GrowthLogItem;
import com.app.weixiaobao.ui.GrowthLogDetail;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.view.NotTouchSeekBar;
import com.app.weixiaobao.view.video.MVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.AccountRoutes;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginAs("1", "0", "1");
    }

    /** MainActivity logged in, with the first date's logs loaded; the list of that page. */
    private ListView openLog() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager vp = (ViewPager) main.findViewById(R.id.growth_log_vp);
        await(() -> page(vp, 0) != null && list(page(vp, 0)).getAdapter().getCount() == 2);
        return list(page(vp, 0));
    }

    private static GrowthLogItem page(ViewPager vp, int position) {
        return vp.getAdapter() == null ? null : ((GrowthLogVPAdapter) vp.getAdapter()).getGrowthLogItem(position);
    }

    private static ListView list(GrowthLogItem page) {
        return (ListView) page.findViewById(R.id.growth_log_page_lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> log(String id) {
        return StubServer.find("logs", "id", id);
    }

    // Job 6: the dates paged, newest first; a video row and a picture row with their time and counts
    @Test
    public void logByDate() {
        Map<String, Object> row = new LinkedHashMap<>(log("102"));
        row.put("id", StubServer.nextId());
        row.put("date", "2024-04-28");
        List<Map<String, String>> images = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            images.add(Collections.singletonMap("thumb", "http://images.example/log/" + i + ".png"));
        }
        row.put("images", images);
        StubServer.table("logs").add(row);
        Map<String, Object> plain = new LinkedHashMap<>(log("102"));
        plain.put("id", StubServer.nextId());
        plain.put("date", "2024-04-28");
        StubServer.table("logs").add(plain);
        ListView lv = openLog();
        ViewPager vp = (ViewPager) main.findViewById(R.id.growth_log_vp);
        assertEquals(View.GONE, main.findViewById(R.id.growth_log_not_login_rl).getVisibility());
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals("2024-05-02", text(page(vp, 0), R.id.growth_log_page_date_tv));

        View video = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, video.findViewById(R.id.growth_log_item_video_layout_rl).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.growth_log_item_images_layout_rl).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.growth_log_item_bottom_left).getVisibility());
        assertEquals("宝宝今天学会了骑小车", text(video, R.id.growth_log_item_desc_tv));
        assertEquals(" 18:20:00", text(video, R.id.growth_log_item_time));
        assertEquals(log("101").get("like") + " 赞", text(video, R.id.growth_log_item_like_tv));
        assertEquals(log("101").get("comment") + " 评论", text(video, R.id.growth_log_item_comment_tv));

        View pictures = lv.getAdapter().getView(1, null, lv);
        assertEquals(View.GONE, pictures.findViewById(R.id.growth_log_item_video_layout_rl).getVisibility());
        assertEquals(View.GONE, pictures.findViewById(R.id.growth_log_item_bottom_left).getVisibility());
        GridView grid = (GridView) pictures.findViewById(R.id.growth_log_item_images_gv);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(" 10:05:00", text(pictures, R.id.growth_log_item_time));

        // the older date: a log of twelve pictures, of which the grid shows nine, and one of three
        vp.setCurrentItem(1);
        await(() -> page(vp, 1) != null && list(page(vp, 1)).getAdapter().getCount() == 2);
        assertEquals("2024-04-28", text(page(vp, 1), R.id.growth_log_page_date_tv));
        ListView older = list(page(vp, 1));
        View many = older.getAdapter().getView(0, null, older);
        assertEquals(9, ((GridView) many.findViewById(R.id.growth_log_item_images_gv)).getAdapter().getCount());
        // the first row's 35dp top margin does not stay with its view when reused further down
        View second = older.getAdapter().getView(1, many, older);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) second.findViewById(R.id.growth_log_item_images_layout_rl)
                .getLayoutParams()).topMargin);
    }

    // Job 7: like, share, download (off Wi-Fi asks; "already" once recorded), comment and play
    @Test
    public void rowActions() {
        ListView lv = openLog();
        GrowthLogItemAdapter adapter = (GrowthLogItemAdapter) lv.getAdapter();
        View row = adapter.getView(0, null, lv);
        GrowthLog bean = (GrowthLog) adapter.getItem(0);

        // like: +1 on the server's answer; a second like is refused with the server's message
        int likes = Integer.parseInt(bean.getLike());
        row.findViewById(R.id.growth_log_item_like_layout_rl).performClick();
        await(() -> text(row, R.id.growth_log_item_like_tv).equals((likes + 1) + " 赞"));
        assertEquals(String.valueOf(likes + 1), log("101").get("like"));
        row.findViewById(R.id.growth_log_item_like_layout_rl).performClick();
        await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals((likes + 1) + " 赞", text(row, R.id.growth_log_item_like_tv));
        // a server error (no JSON) changes nothing, and the callback throws nothing
        AtomicBoolean hit = new AtomicBoolean();
        List<Throwable> thrown = new ArrayList<>();
        AQUtility.setExceptionHandler((t, e) -> thrown.add(e));
        StubServer.route("/like/add", req -> {
            hit.set(true);
            throw new IllegalStateException("down");
        });
        try {
            row.findViewById(R.id.growth_log_item_like_layout_rl).performClick();
            await(() -> hit.get() && AjaxCallback.getActiveCount() == 0);
            ShadowLooper.idleMainLooper();
        } finally {
            AccountRoutes.register();
            AQUtility.setExceptionHandler(null);
        }
        assertEquals(Collections.emptyList(), thrown);
        assertEquals((likes + 1) + " 赞", text(row, R.id.growth_log_item_like_tv));

        // share: the chooser of ACTION_SEND with the title and the text followed by the target URL
        row.findViewById(R.id.growth_log_item_share_iv).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("第一次骑车", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String[] text = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("宝宝今天学会了骑小车", text[0]);
        assertTrue(text[1].startsWith("http://"));

        // download: off Wi-Fi a dialog with the size asks first; then recorded and started
        StubServer.FILES.put("log/101.mp4", new byte[2048]);
        network(ConnectivityManager.TYPE_MOBILE);
        row.findViewById(R.id.growth_log_item_down_iv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertTrue(shadowOf(ask).getMessage().toString().contains("1.2M"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "已加入下载列表".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new CacheImpl(main).get("http://videos.example/log/101.mp4").getFiletype());
        // on Wi-Fi no question; a recorded video is "already" downloaded
        network(ConnectivityManager.TYPE_WIFI);
        row.findViewById(R.id.growth_log_item_down_iv).performClick();
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        await(() -> "已经下载过了".equals(ShadowToast.getTextOfLatestToast()));

        // comment and play open the detail with the log and fid (the user's own log)
        row.findViewById(R.id.growth_log_item_video_play_btn_iv).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(GrowthLogDetail.class.getName(), play.getComponent().getClassName());
        row.findViewById(R.id.growth_log_item_comment_layout_rl).performClick();
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(GrowthLogDetail.class.getName(), comment.getComponent().getClassName());
        assertEquals("101", ((GrowthLog) comment.getSerializableExtra("request")).getId());
        assertEquals("1", comment.getStringExtra("fid"));
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    // Job 15: the detail's player on a local video: play/pause, seek, volume, full screen, time text
    @Test
    public void playVideo() {
        String path = AppContext.getMp4FileDir() + "/101.mp4";
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        GrowthLog video = new GrowthLog();
        video.setId("101");
        video.setTitle("第一次骑车");
        video.setFlag("0");
        video.setVUrl(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowthLogDetail.class)
                .putExtra("request", video).putExtra("fid", "1");
        var screen = Robolectric.buildActivity(GrowthLogDetail.class, intent).setup();
        GrowthLogDetail detail = screen.get();
        MVideoView view = (MVideoView) detail.findViewById(R.id.growth_log_detail_video);
        assertEquals(View.VISIBLE, view.getVisibility());
        ImageView playBtn = (ImageView) view.findViewById(R.id.m_v_tools_play);
        SeekBar bar = (SeekBar) view.findViewById(R.id.m_v_tools_progress);

        // volume: the panel opens showing the stream's volume; its bar sets the volume
        view.findViewById(R.id.m_v_tools_sound).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.m_v_tools_sound_layout).getVisibility());
        SeekBar sound = (SeekBar) view.findViewById(R.id.m_v_tools_sound_progress);
        assertEquals(5, sound.getProgress());
        sound.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // full screen in portrait: landscape asked for, the picture as high as the screen is wide
        View surface = view.findViewById(R.id.m_v_player_view_sfv);
        int width = AppContext.dm.widthPixels;
        int viewH = detail.getResources().getDimensionPixelSize(R.dimen.video_view_h);
        assertEquals(viewH, view.getHeight());
        view.findViewById(R.id.m_v_tools_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(width, surface.getLayoutParams().height);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, view.getHeight());
        // turned to landscape, the same button goes back to portrait and the view's own height
        RuntimeEnvironment.setQualifiers("+land");
        AppContext.refresh(RuntimeEnvironment.getApplication());
        view.findViewById(R.id.m_v_tools_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(viewH, surface.getLayoutParams().height, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewH, view.getHeight());

        assertEquals("1:02:05", view.stringForTime(3725000));
        assertEquals("01:05", view.stringForTime(65000));

        // the download list's bar shows progress only: touches change nothing
        NotTouchSeekBar notTouch = new NotTouchSeekBar(detail);
        notTouch.setProgress(40);
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertFalse(notTouch.dispatchTouchEvent(down));
        assertEquals(40, notTouch.getProgress());

        // a video not reachable yet: told, and the next tap sets the player up again
        playBtn.performClick();
        assertEquals(View.GONE, view.findViewById(R.id.m_v_load_pbar).getVisibility());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.parse(path).toString()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        // a second tap while it prepares leaves it paused once prepared. The view polls the
        // position by re-posting a message, so from here on (last) the looper is stepped, never idled.
        playBtn.performClick();
        playBtn.performClick();
        step(bar::isEnabled);
        assertFalse(player[0].isPlaying());

        // play: the icon turns to pause and the player starts
        playBtn.performClick();
        assertEquals(R.drawable.video_pause_btn, shadowOf(playBtn.getDrawable()).getCreatedFromResId());
        step(() -> player[0] != null && player[0].isPlaying());
        assertTrue(bar.isEnabled());
        assertEquals(65000, bar.getMax());

        // seek: a drag of the bar seeks the player
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        step(() -> player[0].getCurrentPosition() >= 30000
                && view.findViewById(R.id.m_v_load_pbar).getVisibility() == View.GONE);

        // pause: the icon turns back and the player pauses
        playBtn.performClick();
        assertEquals(R.drawable.video_play_btn, shadowOf(playBtn.getDrawable()).getCreatedFromResId());
        assertFalse(player[0].isPlaying());

        // leaving the screen ends the polling
        screen.destroy();
        step(() -> shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper one task at a time until done holds. */
    private static void step(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 10000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(done.getAsBoolean());
    }
}
