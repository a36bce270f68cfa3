/*
 * Static helpers that read resources and system state through the shared AppContext.UTIL_CONTEXT,
 * and drive the app's single progress dialog and single toast, both held in AppContext fields.
 * Resource getters, network checks and storage checks return values directly. alert and processing
 * change the shared UI objects, so a new toast or dialog first cancels the previous one. The
 * showDialog overloads all funnel into one builder method, and the simpler variants pass null for
 * the parts they lack.
 */
package com.app.weixiaobao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.app.weixiaobao.R;
import com.app.weixiaobao.app.AppContext;

public class WeixiaobaoUtils {

    /**
     * Created when the class is initialized, so it posts to the looper of that thread; alert
     * relies on it to run the toast update there.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * 获取字符串<br>
     * 
     * @param resid
     * @return
     */
    public static String getString(int resid) {
        // Resource id 0 yields an empty string without a lookup; any other id that does not exist
        // makes Resources throw.
        return resid == 0 ? "" : AppContext.UTIL_CONTEXT.getResources().getString(resid);
    }
    
    /**
     * 获取颜色<br>
     * 
     * @param resid
     * @return
     */
    public static int getColor(int resid) {
        return AppContext.UTIL_CONTEXT.getResources().getColor(resid);
    }
    
    /**
     * 获取DIMENS距离。<br>
     * 
     * @param resId
     * @return int
     */
    public static int getDimension(int resId) {
        // The pixel size is truncated by the cast, not rounded: 12.75 becomes 12.
        return (int) AppContext.UTIL_CONTEXT.getResources().getDimension(resId);
    }
    
    /**
     * 获取图片。<br>
     * 
     * @return Drawable
     */
    public static Drawable getDrawable(int resId) {
        return AppContext.UTIL_CONTEXT.getResources().getDrawable(resId);
    }
    
    /**
     * 获取mac地址
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        String result = "";
        // A null or empty address from WifiInfo leaves the result as an empty string.
        if (macAddress != null && !"".equals(macAddress)) {
            // Splitting on colons and joining the pieces strips the separators, e.g.
            // aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
            String[] mac = macAddress.split(":");
            StringBuilder macbuild = new StringBuilder(0);
            for (int i = 0; i < mac.length; i++) {
                macbuild.append(mac[i]);
            }
            result = macbuild.toString();
        }
        return result;
    }

    /**
     * 判断当前手机是否处与在线网络状态<br>
     * 
     * @return
     */
    public static boolean checkIsOnLine() {
        // Stays false when the context is unset, the service is missing or there is no active
        // network.
        boolean isOnLine = false;
        if (AppContext.UTIL_CONTEXT != null) {
            ConnectivityManager connectivity = (ConnectivityManager) AppContext.UTIL_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo ni = connectivity.getActiveNetworkInfo();
                if (ni != null) {
                    isOnLine = ni.isConnected();
                }
            }
        }
        return isOnLine;
    }
    
    /**
     * Runs the same check as checkIsOnLine, but an offline result also shows the failed_network
     * toast before false is returned.
     */
    public static boolean chekIsOnlineShow(){
           boolean isOnLine = checkIsOnLine();
           if(!isOnLine){
               alert(R.string.failed_network);
           }
           return isOnLine;
    }

    /**
     * 是否连接成功，并连接到wifi
     * 
     * @return
     */
    public static boolean checkIsOnLineByWifi() {
        boolean isOnLineByWifi = false;
        if (AppContext.UTIL_CONTEXT != null) {
            ConnectivityManager connectivity = (ConnectivityManager) AppContext.UTIL_CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo ni = connectivity.getActiveNetworkInfo();
                if (ni != null) {
                    // Being connected is not enough; the active network must also be of the wifi
                    // type, so a connected mobile network gives false.
                    isOnLineByWifi = ni.isConnected() && (ConnectivityManager.TYPE_WIFI == ni.getType());
                }
            }
        }
        return isOnLineByWifi;
    }

    /**
     * 关闭进度框，不管点击几次，都始终只处理一次。<br>
     * 
     */
    public static void processed() {
        // Cancels only a dialog that is showing, then always clears the field, so calls after the
        // first find null and do nothing.
        if (AppContext.progressDialog != null && AppContext.progressDialog.isShowing()) {
            AppContext.progressDialog.cancel();
        }
        AppContext.progressDialog = null;
    }

    /**
     * 显示缺省进度框，无提示信息。提示：能够点击取消。<br>
     * 
     * @param context
     */
    public static void processing(Context context) {
        processing(context, "", true);
    }

    /**
     * 显示缺省进度框，无提示信息。提示：取消状态由入参传递。<br>
     * 
     * @param context
     * @param cancelable
     */
    public static void processing(Context context, boolean cancelable) {
        processing(context, "", cancelable);
    }

    /**
     * 显示缺省进度框，有提示信息。<br>
     * 
     * @param context
     * @param mes
     * @param cancelable
     */
    public static void processing(Context context, String mes, boolean cancelable) {
        // Closing any previous dialog first keeps at most one progress dialog referenced by
        // AppContext.
        processed();
        // Empty title and an indeterminate spinner; cancelable decides whether the back key can
        // dismiss it.
        AppContext.progressDialog = ProgressDialog.show(context, "", mes, true, cancelable);
    }

    public static void alert(int res, int duration) {
        alert(getString(res), duration);
    }

    public static void alert(int res) {
        alert(getString(res), Toast.LENGTH_SHORT);
    }

    public static void alert(final String mes) {
        alert(mes, Toast.LENGTH_SHORT);
    }

    public static void alert(final String mes, final int duration) {
        // Cancelling the shared toast at once drops any message still on screen, and the new text
        // is set and shown later on the handler's thread; AppContext.toast must be non-null here.
        AppContext.toast.cancel();
        HANDLER.post(new Runnable() {

            @Override
            public void run() {
                AppContext.toast.setText(mes);
                AppContext.toast.setDuration(duration);
                AppContext.toast.show();
            }
        });
    }

    /**
     * 
     * @param context
     * @param title
     * @param mes
     * @param ok
     * @param cancel
     * @param lOk
     * @param lCancel
     */
    public static void showDialog(Context context, int title, int mes, int ok, int cancel, DialogInterface.OnClickListener lOk, DialogInterface.OnClickListener lCancel) {
        // Resource ids are turned into strings, where 0 gives an empty string, and no custom view
        // is passed.
        showDialog(context, getString(title), null, getString(mes), getString(ok), getString(cancel), lOk, lCancel);
    }
    
    /**
     * Alert对话框<br>
     * 
     * @param context
     * @param title
     * @param mes
     * @param ok
     * @param cancel
     * @param lOk
     * @param lCancel
     */
    public static void showDialog(Context context, String title, String mes, String ok, String cancel, DialogInterface.OnClickListener lOk, DialogInterface.OnClickListener lCancel) {
        showDialog(context, title, null, mes, ok, cancel, lOk, lCancel);
    }

    /**
     * Alert对话框<br>
     * 
     * @param context
     * @param title
     * @param view
     * @param mes
     * @param ok
     * @param cancel
     * @param lOk
     * @param lCancel
     */
    public static void showDialog(Context context, String title, View view, String mes, String ok, String cancel, DialogInterface.OnClickListener lOk, DialogInterface.OnClickListener lCancel) {
        // Nothing is shown for a null context or for an activity that is already finishing.
        if (context != null) {
            boolean finishing = false;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                finishing = activity.isFinishing();
            }

            if (!finishing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // With a cancel listener the dialog cannot be dismissed by back or an outside
                // touch, so the user must pick a button.
                if (lCancel != null) {
                    builder.setCancelable(false);
                }
                if (title != null) {
                    builder.setTitle(title);
                }
                // A custom view takes precedence; the message is used only when view is null.
                if (view != null) {
                    builder.setView(view);
                } else if (mes != null) {
                    builder.setMessage(mes);
                }
                // Each button appears only when both its label and its listener are given, so null
                // for either omits that button.
                if (ok != null && lOk != null) {
                    builder.setPositiveButton(ok, lOk);
                }
                if (cancel != null && lCancel != null) {
                    builder.setNegativeButton(cancel, lCancel);
                }
                builder.create();
                builder.show();
            }
        }
    }

    /**
     * 检查是否存在SDCard
     * 
     * @return
     */
    public static boolean isSDCardPresent() {
        // True only when external storage reports the mounted state; a read-only mount reports a
        // different state and gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * 检测SdCard有没有写入权限<br>
     * 
     * @return
     */
    public static boolean isSdCardWrittenable() {
        // Writable here means the state equals MEDIA_MOUNTED, which excludes a read-only mount.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
