/*
 * Shows a loading window whose text can be changed. It uses the default or a given theme with the
 * base sizing, does not close on outside touch, and can still be cancelled with back.
 */
package com.app.weixiaobao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.dialog.base.BaseDialog;

/**
 * <p/>
 * 加载窗
 *
 */
public class LoadDialog extends BaseDialog {

    TextView loadText;

    public LoadDialog(Context context) {
        super(context, false);
    }

    public LoadDialog(Context context, int theme) {
        super(context, theme, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        loadText = (TextView) findViewById(R.id.loading_text);
        setCancelable(true);
    }

    public void setLoadText(String content) {
        // loadText is null until onCreate runs when the dialog is first shown, so calls made
        // before then are silently dropped.
        if (loadText != null) {
            loadText.setText(content);
        }
    }
}
