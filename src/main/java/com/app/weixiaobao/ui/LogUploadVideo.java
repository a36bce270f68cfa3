/*
 * Lets the user pick one video and upload it through Qiniu's IO.putFile under vidoFileName with
 * upToken from LogUploadBase. It then submits a growth log that names that file, or a ringe post
 * when extra "head" is true. The upload map holds each local path's state. onClick, uploadVideo,
 * putLog and running all read it, so the submit waits until the path's upload reaches SUCCESS and
 * is then fired from the upload's onSuccess. On a good answer the file is recorded in CacheImpl, a
 * refresh broadcast goes out and the handler closes the screen.
 */
package com.app.weixiaobao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.app.weixiaobao.R;
import com.app.weixiaobao.bean.WxbFileInfo;
import com.app.weixiaobao.broadcast.RefreshBroadcastReceiver;
import com.app.weixiaobao.broadcast.RefreshRingeBroadcastReceiver;
import com.app.weixiaobao.request.UrlRequestCommon;
import com.app.weixiaobao.store.dao.impl.CacheImpl;
import com.app.weixiaobao.ui.base.BaseActivity;
import com.app.weixiaobao.ui.base.LogUploadBase;
import com.app.weixiaobao.util.GrowthLogManager;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传视频日志（或发表到动态环）
 */
public class LogUploadVideo extends LogUploadBase {

    /**
     * Request code for VideoWallActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_VIDEO = 1;

    /** 标题**/
    private EditText titleEt;
    /** 描述**/
    private EditText describeEt;
    /** 视频缩略图**/
    private ImageView videoView;
    /** 视频上传进度**/
    private TextView videoRate;
    /** 视频删除**/
    private View videoDel;

    /** 视频上传状态：0开始，1成功，2上传中，3失败 **/
    private HashMap<String, Integer> upload = new HashMap<String, Integer>();
    /** 专门给动态环阶段使用的变量 **/
    private boolean modeRinge = false;
    /** 标示 **/
    private int modeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_upload_video);
        Intent intent = getIntent();
        modeRinge = intent.getBooleanExtra("head", false);
        if (modeRinge) {
            // modeFlag is passed unchanged to addRinge; 0 selects the add_scholl_ringe title and
            // any other value add_friends_ringe.
            modeFlag = intent.getIntExtra("flag", 0);
            if (modeFlag == 0) {
                setHeadTitle(R.string.add_scholl_ringe);
            } else {
                setHeadTitle(R.string.add_friends_ringe);
            }
        } else {
            setHeadTitle(R.string.str_update_video);
        }
        titleEt = (EditText) findViewById(R.id.log_title_et);
        describeEt = (EditText) findViewById(R.id.log_describe_et);
        videoView = (ImageView) findViewById(R.id.up_log_video_iv);
        videoView.setOnClickListener(this);
        videoRate = (TextView) findViewById(R.id.up_log_video_rate_tv);
        videoDel = findViewById(R.id.up_log_video_del_iv);
        videoDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_log_video_iv: {
                // The thumbnail's tag holds the chosen video's local path, or null when none is
                // chosen; that path is the key into upload.
                Object tag = v.getTag();
                /** 没有视频，选择视频 **/
                if (tag == null) {
                    Intent intent = new Intent(this, VideoWallActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_VIDEO);
                }
                /** 上传失败的重新上传 **/
                else if (upload.containsKey(tag.toString()) && upload.get(tag.toString()) == FAILED) {
                    uploadVideo();
                }
            }
                break;
            /** 删除视频，正在上传的不能删除 **/
            case R.id.up_log_video_del_iv: {
                Object tag = videoView.getTag();
                if (tag != null) {
                    // An upload still at INIT or PROCESS cannot be removed, because its callbacks
                    // would go on writing to upload and to the rate text.
                    if (upload.containsKey(tag.toString()) && (upload.get(tag.toString()) == INIT || upload.get(tag.toString()) == PROCESS)) {
                        return;
                    }
                    // With the entry gone, running() no longer counts this path and a new video
                    // can be chosen.
                    upload.remove(tag.toString());
                    videoView.setTag(null);
                }
                videoView.setImageBitmap(null);
                videoRate.setText(R.string.str_choose_video);
                // v is the delete icon itself; it stays hidden until onActivityResult shows it for
                // a newly chosen video.
                v.setVisibility(View.GONE);
            }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VideoWallActivity must return extra "code" equal to 100; of the returned paths only the
        // first is used.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO && data.getIntExtra("code", -1) == 100) {
            List<String> paths = data.getStringArrayListExtra("paths");
            if (paths != null && paths.size() > 0) {
                String path = paths.get(0);
                // MINI_KIND gives the small thumbnail shown in place of the picker image; the path
                // stored in the tag is what uploadVideo later sends.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                videoView.setImageBitmap(bitmap);
                videoView.setTag(path);
                videoRate.setText("");
                videoDel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected View.OnClickListener getActionBtnOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先上传视频，上传完成后提交日志；已上传的直接提交
                if (WeixiaobaoUtils.chekIsOnlineShow() && check()) {
                    // Both are called in turn. On a first submit, uploadVideo sets the path to
                    // INIT and putLog returns because running() is true, so the log is sent later
                    // from onSuccess. If the path is already at SUCCESS, uploadVideo does nothing
                    // and putLog sends the log at once.
                    uploadVideo();
                    putLog();
                }
            }
        };
    }

    /**
     * 检查：要有视频和标题
     */
    private boolean check() {
        // Only the first problem is reported: a missing video comes before the title, and a title
        // of only spaces counts as empty after trim.
        boolean valid = false;
        if (videoView.getTag() == null) {
            WeixiaobaoUtils.alert(R.string.str_update_video_not);
        } else if (titleEt.getText().toString().trim().length() < 1) {
            WeixiaobaoUtils.alert(R.string.str_update_pic_title_hint);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 以令牌对应的文件名上传视频
     */
    private void uploadVideo() {
        if (videoView.getTag() != null) {
            final String path = videoView.getTag().toString();
            /** 上传状态检查 **/
            if (!upload.containsKey(path) || upload.get(path) == FAILED) {
                PutExtra extra = new PutExtra();
                extra.params = new HashMap<String, String>();
                extra.params.put("x:a", "日志视频");
                // Set before IO.putFile starts so that running() already sees the upload as
                // pending when putLog runs right after.
                upload.put(path, INIT);
                IO.putFile(this, upToken, vidoFileName, Uri.parse(path), extra, new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        // For example, 512 of 2048 bytes gives 0.25 × 100 = 25%; the float
                        // division keeps the fraction from truncating to 0 as long division would.
                        int percent = (int) (100 * ((float) current / (float) total));
                        videoRate.setText(percent + "%");
                        upload.put(path, PROCESS);
                    }

                    @Override
                    public void onSuccess(JSONObject resp) {
                        videoRate.setText(R.string.str_upload_success);
                        upload.put(path, SUCCESS);
                        // Sends the log that putLog skipped while the upload was pending; it goes
                        // through now unless another entry is still not SUCCESS or the title was
                        // emptied.
                        putLog();
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        videoRate.setText(R.string.str_upload_failed);
                        upload.put(path, FAILED);
                    }
                });
            }
        }
    }

    /**
     * 视频上传成功后提交日志（或发表到动态环）
     */
    private void putLog() {
        // An unfinished upload, an empty map (nothing uploaded yet) or a failed check each skip
        // the submit; check() shows its own alert when it fails.
        if (running() || upload.isEmpty() || !check()) {
            return;
        }
        WeixiaobaoUtils.processing(this, getString(R.string.submitting), false);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // 1添加成功，2服务器拒绝（已提示），3添加失败
                int what = 3;
                if (status.getCode() != AjaxStatus.NETWORK_ERROR && json != null) {
                    if (BaseActivity.isRequestSuccess(json.optString("code"))) {
                        what = 1;
                        // The cache record stores the local path, not the uploaded file name, as
                        // its URL, thumbnail and name, with its size read from the file on disk.
                        String path = videoView.getTag().toString();
                        WxbFileInfo fileInfo = new WxbFileInfo();
                        fileInfo.setUrl(path);
                        fileInfo.setThumbnail(path);
                        fileInfo.setFileName(path);
                        fileInfo.setDown(0);
                        fileInfo.setStatus(0);
                        fileInfo.setFiletype(1);
                        fileInfo.setTotalSize(new File(path).length());
                        new CacheImpl(LogUploadVideo.this).add(fileInfo);
                        // Ringe posts and growth logs each send their own refresh broadcast.
                        if (modeRinge) {
                            RefreshRingeBroadcastReceiver.sendBroadcastRefreshAddItemDate();
                        } else {
                            RefreshBroadcastReceiver.sendBroadcastRefreshAddItemDate();
                        }
                    } else {
                        WeixiaobaoUtils.alert(json.optString("message"));
                        what = 2;
                    }
                }
                // Every outcome goes through the handler, which first dismisses the processing
                // dialog opened above.
                handler.sendEmptyMessage(what);
            }
        };
        String title = titleEt.getText().toString();
        String describe = describeEt.getText().toString();
        if (modeRinge) {
            // Both requests name the video by vidoFileName, the same name IO.putFile uploaded it
            // under, and carry the typed title and description.
            UrlRequestCommon.addRinge(this, 0, modeFlag, vidoFileName, "", title, describe, cb);
        } else {
            GrowthLogManager.addLog(this, 0, vidoFileName, "", title, describe, cb);
        }
    }

    @Override
    protected int getUploadType() {
        return 1;
    }

    @Override
    protected int getOPResid() {
        return R.string.str_is_growthlog;
    }

    @Override
    public boolean running() {
        // True as soon as any entry is not SUCCESS; an empty map gives false, which is why putLog
        // also checks isEmpty.
        boolean pending = false;
        for (String key : upload.keySet()) {
            if (upload.get(key) != SUCCESS) {
                pending = true;
                break;
            }
        }
        return pending;
    }

    /**
     * 返回码转化：1添加成功，3添加失败
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WeixiaobaoUtils.processed();
            switch (msg.what) {
                case 1:
                    WeixiaobaoUtils.alert(R.string.str_add_log_succes);
                    finish();
                    break;
                case 3:
                    WeixiaobaoUtils.alert(R.string.str_add_log_failed);
                    break;
                // Code 2 lands here: the server's message was already shown, so only the
                // processing dialog is dismissed.
                default:
                    break;
            }
        }
    };
}
