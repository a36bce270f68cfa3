/*
 * Offers a two-row choice between video and picture upload, sending pictures to LogUploadPic. A
 * tap starts the selected activity with the ringe extra and, when set, the flag extra, then
 * cancels the dialog. Outside touches also close it.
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
import com.app.weixiaobao.ui.LogUploadPic;
import com.app.weixiaobao.ui.LogUploadVideo;

public class UpdateChooseDialog extends BaseDialog implements
        OnClickListener {
    /**
     * True only through the second constructor, which marks flag as meaningful. It is sent to the
     * target as the boolean "head" extra.
     */
    private boolean ringe = false;
    private int flag;

    public UpdateChooseDialog(Context context) {
        super(context, R.style.themeDialogNoTitle, true);
        ringe = false;
    }

    public UpdateChooseDialog(Context context, int flag) {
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
        // 140 dp scaled by screen density, e.g. 420 px at density 3.0. Width falls back to the
        // base class's 75% of screen width.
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
                intent = new Intent(getContext(), LogUploadPic.class);
                break;
            default:
                break;
        }
        intent.putExtra("head", ringe);
        if (ringe) {
            intent.putExtra("flag", flag);
        }
        // The dialog is cancelled right after the launch, so the menu closes behind the new
        // activity.
        getContext().startActivity(intent);
        this.cancel();
    }
}
