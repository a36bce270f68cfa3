/*
 * Presents a three-option menu for adding to the growth log: upload video, open
 * AuthTeacherActivity, or upload pictures. Each tap launches an activity and cancels the dialog.
 * The video and picture paths share the ringe and flag extras set by the chosen constructor. The
 * AuthTeacherActivity path builds its own bundle, with the school id from AppSetting, and returns
 * early, so it never receives those extras.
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
import com.app.weixiaobao.store.AppSetting;
import com.app.weixiaobao.ui.AuthTeacherActivity;
import com.app.weixiaobao.ui.LogUploadPic;
import com.app.weixiaobao.ui.LogUploadVideo;

public class GrowthLogAddDialog extends BaseDialog implements
        OnClickListener {
    /**
     * Set only by the flag constructor. It is forwarded as the boolean "head" extra, telling the
     * target whether "flag" is also present.
     */
    private boolean ringe = false;
    private int flag;

    public GrowthLogAddDialog(Context context) {
        super(context, R.style.themeDialogNoTitle, true);
        ringe = false;
    }

    public GrowthLogAddDialog(Context context, int flag) {
        super(context, R.style.themeDialogNoTitle, true);
        ringe = true;
        this.flag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_growthlog_add);
        findViewById(R.id.log_update_video_ll).setOnClickListener(this);
        findViewById(R.id.log_update_invite_ll).setOnClickListener(this);
        findViewById(R.id.log_update_pic_ll).setOnClickListener(this);
    }

    @Override
    protected int mHeight() {
        // 210 dp in pixels, which leaves room for the third row that the two-option menus lack.
        // For example, this gives 420 px at density 2.0.
        return (int) (210 * AppContext.dm.density);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.log_update_video_ll:
                intent = new Intent(getContext(), LogUploadVideo.class);
                break;
            case R.id.log_update_invite_ll:
                intent = new Intent(getContext(), AuthTeacherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", AppSetting.getSchoolId(getContext()));
                // Here flag is the string "0", unlike the int flag sent on the video and picture
                // paths.
                bundle.putString("flag", "0");
                bundle.putBoolean("request", true);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                this.cancel();
                return;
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
        getContext().startActivity(intent);
        this.cancel();
    }
}
