/*
 * Opens a user's home page when a name view is tapped, passing as intent extras the uid, head and
 * nickname captured at construction.
 */
package com.app.weixiaobao.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.app.weixiaobao.ui.UserHomeActivity;
import com.qiniu.utils.OnClickControlUtils;

/**
 * @Title: UNameOnClickListener.java
 * @Package com.app.weixiaobao.click
 */
public class UNameOnClickListener implements OnClickListener {

    private String uid;
    private String nick;
    private String head;
    private Context mContext;

    public UNameOnClickListener(String uid, String nick, String head, Context context) {
        this.uid = uid;
        this.nick = nick;
        this.mContext = context;
        this.head = head;
    }

    @Override
    public void onClick(View v) {
        // OnClickControlUtils.onClickCheck gates the launch; when it returns false the tap is
        // ignored and no activity starts.
        if (OnClickControlUtils.onClickCheck()) {
            Intent intent = new Intent(mContext, UserHomeActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("head", head);
            // The nick field travels under the key "nickname", not "nick".
            intent.putExtra("nickname", nick);
            mContext.startActivity(intent);
        }
    }

}
