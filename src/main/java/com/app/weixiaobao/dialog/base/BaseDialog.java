/*
 * Base for the app's dialogs. It centres the window and, during onCreate, sizes it from two
 * overridable hooks, mWidth and mHeight; these default to 75% of the screen size held in
 * AppContext.dm, and a hook returning zero or less falls back to WRAP_CONTENT. The outside-touch
 * setting is stored by the constructors and applied in onCreate, so subclasses must call
 * super.onCreate. Helpers hide or show the soft keyboard.
 */
package com.app.weixiaobao.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;

public class BaseDialog extends Dialog {
    public static final int THEME_DIALOG_NOTITLE = R.style.themeDialogNoTitle;
    /**
     * Stays true for the two constructors that do not take this flag.
     */
    protected boolean canceledOnTouchOutside = true;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, int theme, boolean canceledOnTouchOutside) {
        super(context, theme);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public BaseDialog(Context context, boolean canceledOnTouchOutside) {
        super(context);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied here rather than in the constructors, once the window exists.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setSize();
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no input method is active, nothing is shown.
        if (imm.isActive()) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void setSize() {
        Window dialogWindow = getWindow();
        LayoutParams windowLp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // Each hook is called twice, once to test and once to assign. For example, the default
        // gives 810 on a screen 1080 pixels wide.
        if (mWidth() > 0) {
            windowLp.width = mWidth();
        } else {
            windowLp.width = LayoutParams.WRAP_CONTENT;
        }

        if (mHeight() > 0) {
            windowLp.height = mHeight();
        } else {
            windowLp.height = LayoutParams.WRAP_CONTENT;
        }
        dialogWindow.setAttributes(windowLp);
    }

    protected int mWidth() {
        return (int) (AppContext.dm.widthPixels * .75);
    }

    protected int mHeight() {
        return (int) (AppContext.dm.heightPixels * .75);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
