/*
 * Filters repeated clicks using one static timestamp shared by every caller; only accepted clicks
 * update it.
 */
package com.qiniu.utils;

public class OnClickControlUtils {
    private static long ON_REMEMBER_CLICK_TIME = 0;   //上次点击的时间
    //两次点击间隔须大于500毫秒才视为有效点击
    public static boolean onClickCheck() {
        boolean remember = true;
        long time = System.currentTimeMillis();
        if (ON_REMEMBER_CLICK_TIME != 0) {
            //现在的时间与上次点击的时间差
            if ((time - ON_REMEMBER_CLICK_TIME) > 500) {
                ON_REMEMBER_CLICK_TIME = time;
            } else {
                // E.g. after an accepted click at 1000 ms, 1400 is rejected and 1501 is accepted,
                // since rejections keep 1000.
                remember = false;
            }

        } else {
            ON_REMEMBER_CLICK_TIME = time;
        }
        return remember;
    }
}
