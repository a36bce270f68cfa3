/*
 * Offers a two-row upload menu, video or pictures, in a fixed-height dialog that closes on outside
 * touch. Tapping a row starts the matching upload activity and then cancels the dialog. The
 * constructor used decides the extras: ringe records whether a flag was supplied, and both are
 * copied into the intent.
 */
package com.app.weixiaobao.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.dialog.base.BaseDialog;
import com.app.weixiaobao.ui.BabyRingeAddActivity;
import com.app.weixiaobao.ui.LogUploadVideo;

/**
 * @Title: BabyRingeUploadDialog.java
 * @Package com.app.weixiaobao.dialog
 */
public class BabyRingeUploadDialog extends BaseDialog implements OnClickListener {

    /**
     * True only when built with the flag constructor. It is sent as the boolean "head" extra, so
     * the target can tell whether "flag" accompanies it.
     */
    private boolean ringe = false;
    private int flag;

    public BabyRingeUploadDialog(Context context) {
        super(context, R.style.themeDialogNoTitle, true);
        ringe = false;
    }

    public BabyRingeUploadDialog(Context context, int flag) {
        super(context, R.style.themeDialogNoTitle, true);
        ringe = true;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_choose);
        findViewById(R.id.log_update_video_ll).setOnClickListener(this);
        findViewById(R.id.log_update_pic_ll).setOnClickListener(this);
    }

    @Override
    protected int mHeight() {
        // 140 dp converted to pixels, e.g. 280 px at density 2.0. Width keeps the base class's 75%
        // of screen width.
        return (int) (140 * AppContext.dm.density);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.log_update_video_ll:
                intent = new Intent(getContext(), LogUploadVideo.class);
                break;
            case R.id.log_update_pic_ll:
                intent = new Intent(getContext(), BabyRingeAddActivity.class);
                break;
            default:
                break;
        }

        intent.putExtra("head", ringe);
        if (ringe) {
            intent.putExtra("flag", flag);
        }
        getContext().startActivity(intent);
        this.cancel();
    }
}
