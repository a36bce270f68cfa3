/*
 * Abstract base for upload screens. On create it starts an upload-token request whose callback
 * stores the token in upToken; for upload type 1 it first generates the video file name so the
 * request can carry it. The header back button and the back key both go through finishActivity,
 * which asks for confirmation while running() reports work in progress. Subclasses supply the
 * operation's string resource, the running state and the upload type. getFileKey produces unique
 * upload names.
 */
package com.app.weixiaobao.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.androidquery.AQuery;
import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.util.GrowthLogResourceManager;
import com.app.weixiaobao.util.StringUtils;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LogUploadBase extends BaseActivity {

    public static final int INIT = 0;
    public static final int SUCCESS = 1;
    public static final int PROCESS = 2;
    public static final int FAILED = 3;

    public AQuery aQuery;
    public GrowthLogResourceManager resourceManager;
    /**
     * Set by the resourceManager callback; stays null until that callback runs.
     */
    public String upToken;//上传凭证

    @SuppressLint("SimpleDateFormat")
    public static DateFormat dfFull = new SimpleDateFormat("yyyyMMddHHmmss");
    protected final String FILE_SAVEPATH = AppContext.geTempFileDir().getAbsolutePath();

    protected boolean modify = false;

    /**
     * Stays "" unless the upload type is 1; that value is passed to the token request.
     */
    public String vidoFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(this);
        resourceManager = new GrowthLogResourceManager() {

            @Override
            protected void uploadToken(String token) {
                upToken = token;
            }
        };
        int uploadType = getUploadType();
        // The name is generated before the token request because the request takes it as an
        // argument.
        if (uploadType == 1) {//视频上传，要在获取令牌前获取文件名
            vidoFileName = getFileKey("a.mp4");
        }
        resourceManager.getUploadToken(this, getUploadType(),vidoFileName);
        // Replaces the base options with a 100 ms fade-in and no placeholder drawables.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();
    }

    /**
     * 获取OP资源Id
     * 
     * @return 资源Id
     */
    protected abstract int getOPResid();

    /**
     * 指示当前资源是否正在被操作
     * 
     * @return 操作状态，正在被操作true，否则false
     */
    protected abstract boolean running();

    /**
     * 获取上传文件类型（1为视频上传）
     * 
     * @return 当前上传文件类型
     */
    protected abstract int getUploadType();

    @Override
    protected int getBackBtnResId() {
        return R.drawable.back_btn;
    }

    @Override
    protected String getActionBtnText() {
        return WeixiaobaoUtils.getString(R.string.str_push_log);
    }

    @Override
    protected int getActionBtnResId() {
        return R.drawable.free;
    }

    /**
     * 获取上传文件的唯一标识
     * 
     * @return 上传文件标识符
     */
    public String getFileKey(String url) {
        return getFileKey(this, url);
    }

    /** The same for a context that is no LogUploadBase (BabyRingeAddService). */
    public static String getFileKey(Context context, String url) {
        String fileKey = null;
        if (StringUtils.isNotNullOrEmpty(url)) {
            String extension = ".jpg";
            if (url.lastIndexOf(".") != -1) {
                // Keeps everything from the last dot, e.g. "a.mp4" gives ".mp4"; a url with no dot
                // gets ".jpg".
                extension = url.substring(url.lastIndexOf("."));
            }
            fileKey = "wxb" + AppSetting.getUserId(context) + dfFull.format(new Date()) + random()
                    + extension;
        }
        return fileKey;
    }

    protected static int random() {
        return (int) (Math.random() * 9000 + 1000);
    }

    /**
     * 销毁当前Activity
     */
    private void finishActivity() {
        // While running, a dialog built from the operation's string asks first; OK finishes, and
        // cancel only closes the dialog.
        if (running()) {
            String mes = String
                    .format(getString(R.string.str_is_submit_data), getString(getOPResid()));
            WeixiaobaoUtils.showDialog(LogUploadBase.this, "",
                    mes, getString(R.string.ok), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        finish();
    }

    @Override
    protected View.OnClickListener getBackBtnOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same confirmation path as the header back button.
            finishActivity();
        }
        return false;
    }

}
