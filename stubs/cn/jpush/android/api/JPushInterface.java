/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (push SDK, served by no registry): the
 * calls AppContext makes. No pushes arrive.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
    }
}
