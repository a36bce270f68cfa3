/*
 * A framed video player widget that inflates its own layout, plays the URI given to setPath
 * through a MediaPlayer drawn on a SurfaceView, and offers play/pause, seeking, volume and a
 * full-screen toggle. A tap on the play button flips the play flag and calls play(), which either
 * builds and prepares a new player or, once one exists, toggles it through pause(). The player
 * callbacks, the click handlers and PlayerHandler share the boolean flags, currentPosition and the
 * handler, and the handler's message loop moves the seek bar. The path must be set before the
 * first tap, and onDestroy releases the player and stops the loop.
 */
package com.app.weixiaobao.view.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.app.weixiaobao.view.VerticalSeekBar;

import java.util.Formatter;
import java.util.Locale;

public class MVideoView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private FrameLayout.LayoutParams rootViewParams;

    private SurfaceView surfaceView;
    private RelativeLayout.LayoutParams surfaceViewParams;

    private ImageView playBtnView;
    private SeekBar playerBar;
    private AudioManager mAudioManager = null;
    private SurfaceHolder holder;
    private MediaPlayer mediaPlayer;

    /**
     * True once play() has set a player up without throwing; from then on play() toggles the
     * existing player instead of building a new one.
     */
    private boolean execute = false;
    /**
     * What the user last asked for with the play button, which can differ from the player's real
     * state while it is still preparing or seeking.
     */
    private boolean play = false;
    private boolean full = false;
    /**
     * Set only in onPrepared; pause() and reset() do nothing until then.
     */
    private boolean loadSuccess = false;
    /**
     * Set at the end of playback, and stops the PlayerHandler polling loop.
     */
    private boolean completion = false;
    /**
     * Last position polled by PlayerHandler, and the point onPrepared seeks to when a player is
     * prepared.
     */
    private int currentPosition;
    private View mLoading;

    private String path;
    private DisplayMetrics dm;
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    private Handler handler = new PlayerHandler(this);

    private VerticalSeekBar soundSeekBar;
    private View soundLayout;
    private int mMaxVolume;
    private int mVolume = -1;
    private View bootom;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Posted with a 3000 ms delay after each control action; callers remove any pending copy first
     * so that only the latest timer fires.
     */
    private Runnable viewHide = new Runnable() {
        @Override
        public void run() {
            bootom.setVisibility(GONE);
            soundLayout.setVisibility(GONE);
        }
    };

    public MVideoView(Context context) {
        super(context);
        init(context);
    }

    public MVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        initDm();
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Inflating with no parent usually leaves the root without layout params, hence the
        // fallback that builds params with the fixed video height.
        rootView = LinearLayout.inflate(context, R.layout.video_view, null);
        rootViewParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (rootViewParams == null) {
            rootViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WeixiaobaoUtils.getDimension(R.dimen.video_view_h));
        } else {
            rootViewParams.height = WeixiaobaoUtils.getDimension(R.dimen.video_view_h);
        }

        surfaceView = (SurfaceView) rootView.findViewById(R.id.m_v_player_view_sfv);
        playerBar = (SeekBar) rootView.findViewById(R.id.m_v_tools_progress);
        mLoading = rootView.findViewById(R.id.m_v_load_pbar);
        playBtnView = (ImageView) rootView.findViewById(R.id.m_v_tools_play);
        holder = surfaceView.getHolder();
        surfaceViewParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        // Views looked up after this call through this FrameLayout's findViewById, such as the
        // toolbar and the sound panel, are found inside the inflated root.
        addView(rootView, rootViewParams);
        int[] ids = {R.id.m_v_tools_play, R.id.m_v_tools_sound, R.id.m_v_tools_full};
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(this);
        }

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        playerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek, because the polling loop's own setProgress calls
                // also reach this listener with fromUser false; the loading view stays up until
                // onSeekComplete hides it.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    mLoading.setVisibility(VISIBLE);
                }
            }
        });
        // Stays disabled until onPrepared, so no seek reaches a player that has no duration yet.
        playerBar.setEnabled(false);
        bootom = findViewById(R.id.m_v_tools_view);
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar can be toggled only after a player has been set up; showing it
                // restarts the 3-second hide timer.
                if (execute) {
                    if (bootom.isShown()) {
                        bootom.setVisibility(GONE);
                    } else {
                        bootom.setVisibility(VISIBLE);
                        handler.removeCallbacks(viewHide);
                        handler.postDelayed(viewHide, 3000);
                    }
                }

                // Any tap on the video closes the sound panel, whether or not a player exists.
                if (soundLayout.isShown()) {
                    soundLayout.setVisibility(GONE);
                }
            }
        });

        soundLayout = findViewById(R.id.m_v_tools_sound_layout);
        soundLayout.bringToFront();

        soundSeekBar = (VerticalSeekBar) findViewById(R.id.m_v_tools_sound_progress);
        // The slider uses the stream's own volume steps, so its progress maps one-to-one to
        // setStreamVolume below, which is called with flags 0 and so shows no system volume UI.
        soundSeekBar.setMax(mMaxVolume);
        soundSeekBar.setProgress(mVolume);
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initDm() {
        dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
    }

    /**
     * Formats milliseconds as m:ss with hours only when present, e.g. 65000 gives 01:05 and
     * 3725000 gives 3725 s, so 1:02:05.
     */
    public String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter writes into the shared mFormatBuilder, so it must be cleared first or each
        // result would carry the text of the previous calls.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void play() {
        // Replaying after the end clears the flag and restarts the polling loop that completion
        // had stopped.
        if (completion) {
            completion = false;
            handler.postDelayed(viewHide, 3000);
            handler.sendEmptyMessage(1);
        }

        if (path == null || path.equals("")) {
            WeixiaobaoUtils.alert(R.string.not_video_url);
            return;
        }
        // With a player already in place, the tap only toggles it; pause() ignores it until
        // preparation has finished.
        if (execute && mediaPlayer != null) {
            pause();
            return;
        }
        try {
            mLoading.setVisibility(VISIBLE);
            loadSuccess = false;
            // Each setup creates a new player; the previous one, if any, is not reused here.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setDataSource(getContext(), Uri.parse(path));
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadSuccess = true;
                    playerBar.setMax(mp.getDuration());
                    handler.sendEmptyMessage(1);
                    // Resumes from the last polled position, 0 on the first run.
                    mp.seekTo(currentPosition);
                    playerBar.setEnabled(true);
                    // execute is already true here, because play() sets it right after configuring
                    // the player. A tap that paused while preparing leaves play false, so it stays
                    // paused.
                    if (play && execute && !mp.isPlaying()) {
                        mp.start();
                    }
                    mLoading.setVisibility(GONE);
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    int h = getHeight();
                    int w = getWidth();
                    // Passes height first, matching setViewSize's (h, w) order.
                    setViewSize(h, w);
                    handler.removeCallbacks(viewHide);
                    handler.postDelayed(viewHide, 3000);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // percent is of the whole video, and the bar's max is the duration in ms.
                    playerBar.setSecondaryProgress(playerBar.getMax() / 100 * percent);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A completion at position 0 is ignored, so it neither stops the polling loop
                    // nor shows the play icon.
                    if (mp.getCurrentPosition() > 0) {
                        completion = true;
                        play = false;
                        playBtnView.setImageResource(R.drawable.video_play_btn);
                        handler.removeCallbacks(viewHide);
                        bootom.setVisibility(VISIBLE);
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mLoading.setVisibility(GONE);
                    new AlertDialog.Builder(getContext()).setMessage("play is wrong").show();
                    // Returning false makes the platform call the completion listener next, where
                    // the position check above decides whether playback counts as finished.
                    return false;
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mLoading.setVisibility(GONE);
                    // Resumes after a user seek only if the user still wants playback.
                    if (play && execute && !mp.isPlaying()) {
                        mp.start();
                    }
                }
            });
        } catch (Exception e) {
            mLoading.setVisibility(GONE);
            play = false;
            playBtnView.setImageResource(R.drawable.video_play_btn);
            AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
            ad.setMessage("play is wrong");
            ad.show();
            e.printStackTrace();
            // execute stays false, so the next call sets the player up again.
            return;
        }

        // Set only once setup has not thrown, so the next call goes to pause().
        execute = true;
    }

    /**
     * Fits the video inside h by w while keeping its aspect ratio, scaling by the smaller ratio.
     * For example h 600, w 1080 and a 1280x720 video give hRate 0.833 and wRate 0.84375, so the
     * surface becomes 1066x600.
     */
    private void setViewSize(int h, int w) {
        int surfaceHeight, surfaceWidth;
        // Until onPrepared has read a video size, both dimensions are 0 and the ratios would
        // divide by zero.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }

        float hRate = (float) h / mVideoHeight;
        float wRate = (float) w / mVideoWidth;

        if (hRate < wRate) {
            surfaceHeight = (int) (mVideoHeight * hRate);
            surfaceWidth = (int) (mVideoWidth * hRate);
        } else {
            surfaceHeight = (int) (mVideoHeight * wRate);
            surfaceWidth = (int) (mVideoWidth * wRate);
        }
        // The buffer keeps the video's native size, and only the view's params are scaled.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        // These params are the surface's own object, changed in place.
        surfaceViewParams.width = surfaceWidth;
        surfaceViewParams.height = surfaceHeight;

    }

    /**
     * Toggles: pauses a playing player and otherwise starts it. It relies on mediaPlayer being set
     * whenever execute is true, and does nothing until the player is prepared.
     */
    private void pause() {
        if (execute && loadSuccess) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
    }

    /**
     * A playing video rewinds to 0; otherwise playback resumes from the current position. Nothing
     * happens until the player is prepared.
     */
    public void reset() {
        if (execute && loadSuccess) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
            } else {
                mediaPlayer.start();
            }
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.m_v_tools_play:
                int p_resid = R.drawable.video_play_btn;
                // The icon shows the action the next tap will take: pause while playing, play
                // while stopped.
                if (play) {
                    play = false;
                } else {
                    p_resid = R.drawable.video_pause_btn;
                    play = true;
                }
                playBtnView.setImageResource(p_resid);
                // Runs after the flag changes, so onPrepared and onSeekComplete see the new wish.
                play();
                break;
            case R.id.m_v_tools_sound:
                if (soundLayout.isShown()) {
                    soundLayout.setVisibility(GONE);
                } else {
                    // Reads the current system volume again, since it may have changed through
                    // hardware keys since the panel was last shown.
                    initProgress();
                    soundLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.m_v_tools_full:
                // A landscape-shaped display means the view is treated as full screen already, so
                // this tap leaves it; otherwise it enters it.
                if (AppContext.dm.widthPixels > AppContext.dm.heightPixels) {
                    full = false;
                    quitFullScreen();
                    quitFull();
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    full = true;
                    setFullScreen();
                    full();
                }
                handler.removeCallbacks(viewHide);
                handler.postDelayed(viewHide, 3000);
                break;
        }
    }

    private void initProgress() {
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundSeekBar.setProgress(mVolume);
    }

    private void full() {
        // Reached only when width is not greater than height, so swapping the two gives the
        // landscape size the screen is asked to turn to.
        int h = AppContext.dm.widthPixels;
        surfaceViewParams.height = h;
        rootViewParams.height = h;
        setViewSize(h, AppContext.dm.heightPixels);
    }

    private void quitFull() {
        // Goes back to the fixed height from resources used at init.
        int h = WeixiaobaoUtils.getDimension(R.dimen.video_view_h);
        surfaceViewParams.height = h;
        rootViewParams.height = h;
        setViewSize(h, AppContext.dm.widthPixels);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = ((Activity) getContext()).getWindow().getAttributes();
        // Clears only the full-screen bit and keeps the other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) getContext()).getWindow().setAttributes(attrs);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void setFullScreen() {
        ((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Stops only a playing player, always releases it, then drops the reference so later checks
     * for null skip it. The polling loop and the pending hide are dropped too.
     */
    public void onDestroy() {
        // Passing null removes every pending message and runnable, which ends the polling loop and
        // any pending toolbar hide.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Set even when no player existed, so later null checks in the seek listener and the
        // polling loop skip it.
        mediaPlayer = null;
    }

    // Keeps the progress bar in step with the player until playback completes.
    static class PlayerHandler extends Handler {
        private MVideoView view;

        public PlayerHandler(MVideoView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled: it polls the position, updates the bar and sends itself
            // again at once with no delay until completion is set.
            switch (msg.what) {
                case 1:
                    // With no player, the bar is still set to the last known position.
                    if (view.mediaPlayer != null) {
                        view.currentPosition = view.mediaPlayer.getCurrentPosition();
                    }
                    view.playerBar.setProgress(view.currentPosition);
                    if (!view.completion) {
                        view.handler.sendEmptyMessage(1);
                    }
                    break;
            }
        }
    }
}
