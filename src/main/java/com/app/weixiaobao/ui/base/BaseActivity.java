/*
 * Base activity that registers itself with AppManager on create and is finished through it on
 * destroy. It builds two image-loader option sets with placeholder drawables and wires a shared
 * header. On the first onStart, initHead reads the overridable hooks for the back and action
 * buttons (resource id, text, listener) and shows or hides each button. Subclasses therefore shape
 * the header by overriding those hooks rather than touching the views. It also offers a lazily
 * built loading dialog, toast and keyboard helpers, and reports resume and pause to MobclickAgent.
 */
package com.app.weixiaobao.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.weixiaobao.AppManager;
import com.app.weixiaobao.R;
import com.app.weixiaobao.dialog.LoadDialog;
import com.app.weixiaobao.util.WeixiaobaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * For general images: def_free is shown while loading, for an empty uri and on failure, and
     * results are cached in memory and on disk.
     */
    protected DisplayImageOptions options;
    /**
     * Same setup for user head images, with per_head_free as the placeholder.
     */
    protected DisplayImageOptions optionsUser;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built on the first openDialog and set back to null by closeDialog.
     */
    protected LoadDialog dialog;

    /**
     * onStart runs each time the activity becomes visible; this flag keeps initHead to the first
     * call per instance.
     */
    private boolean start = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.def_free)
        .showImageForEmptyUri(R.drawable.def_free)
        .showImageOnFail(R.drawable.def_free)
        .cacheInMemory(true).cacheOnDisc(true)
        .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .build();
        optionsUser = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.per_head_free)
        .showImageForEmptyUri(R.drawable.per_head_free)
        .showImageOnFail(R.drawable.per_head_free)
        .cacheInMemory(true).cacheOnDisc(true)
        .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .build();

    }

    /**
     * 首次启动时初始化头部
     * @see #initHead()
     */
    protected void onStart() {
        super.onStart();
        if (!start) {
            start = true;
            // By onStart the subclass onCreate has set the content view, so the header views can
            // be found.
            initHead();
        }
    }
    

    /**
     * 初始化头部
     */
    private void initHead() { 
        ImageView iv = (ImageView) findViewById(R.id.back_btn);
        // Layouts without a header give null here, and that button is skipped.
        if (iv != null) {
            int backBtnResid = getBackBtnResId();
            // A zero id, the default in this class, hides the button.
            if (backBtnResid == 0) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setImageResource(backBtnResid);
                iv.setOnClickListener(getBackBtnOnClickListener());
                iv.setVisibility(View.VISIBLE);
            }
        }
        Button bt = (Button) findViewById(R.id.action_btn);
        if (bt != null) {
            int actionResid = getActionBtnResId();
            if (actionResid == 0) {
                bt.setVisibility(View.GONE);
            } else {
                String actionBtnText = getActionBtnText();
                // With text, the resource becomes the button background with padding cleared;
                // without text it is a right-hand icon on a transparent background.
                if (actionBtnText != null) {
                    bt.setText(actionBtnText);
                    bt.setBackgroundResource(actionResid);
                    bt.setPadding(0, 0, 0, 0);
                } else {
                    Drawable oRight = getResources().getDrawable(
                            actionResid);
                    // setCompoundDrawables draws only drawables whose bounds are set, so the
                    // minimum size is used as the bounds here.
                    oRight.setBounds(0, 0, oRight.getMinimumWidth(),
                            oRight.getMinimumHeight());
                    bt.setCompoundDrawables(null, null, oRight, null);
                    bt.setBackgroundResource(R.color.transparent);
                }
                // The default hook returns null, which leaves the button without a click handler.
                bt.setOnClickListener(getActionBtnOnClickListener());
                bt.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void openDialog() {
        openDialog(null);
    }

    public void openDialog(String loadText) {
        // One dialog is reused until closeDialog; a null loadText keeps the text from the previous
        // call.
        if (dialog == null) {
            dialog = new LoadDialog(this, R.style.loadDialogStyle);
        }
        if (loadText != null) {
            dialog.setLoadText(loadText);
        }
        dialog.show();
    }

    public void closeDialog() {
        if (dialog!= null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dropped after dismissal, so the next openDialog builds a fresh dialog.
            dialog = null;
        }
    }
    
    /**
     * 请求结果是否成功
     * @param resultCode
     * @return
     */
    public static boolean isRequestSuccess(String resultCode){
        // Constant-first equals makes a null code count as failure.
        return "0000".equals(resultCode);
    }
    protected void showToast(int textId) {
        showToast(textId, Toast.LENGTH_SHORT);
    }

    protected void showToast(int textId, int duration) {
        Toast.makeText(this, getResources().getString(textId), duration)
        .show();
    }

    protected void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any showing dialog before the activity leaves AppManager.
        closeDialog();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
    }
    
    // ------------- 头部设置 --------------------
    /**
     * 头部标题[设置头部标题]
     * 
     * @param resid
     */
    protected void setHeadTitle(int resid) {
        setHeadTitle(WeixiaobaoUtils.getString(resid));
    }

    protected void setHeadTitle(String text) {
        TextView tv = getHeadTitleView();
        tv.setText(text);
    }

    /**
     * 获取头部标题
     */
    protected TextView getHeadTitleView() {
        return ((TextView) findViewById(R.id.title_tv));
    }

    /**
     * 后退按钮的资源ID（图标）
     * 
     * @return
     */
    protected int getBackBtnResId() {
        return 0;
    }

    /**
     * 点击后退
     * 
     * @return
     */
    protected View.OnClickListener getBackBtnOnClickListener() {
        // The default back action just finishes; subclasses such as LogUploadBase replace it.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    /**
     * 触发按钮的资源ID（图标）
     * 
     * @return
     */
    protected int getActionBtnResId() {
        return 0;
    }

    /**
     * 获取按钮的文本
     * 
     * @return
     */
    protected String getActionBtnText() {
        return null;
    }

    /**
     * 点击按钮触发事件
     * 
     * @return
     */
    protected View.OnClickListener getActionBtnOnClickListener() {
        return null;
    }
    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
