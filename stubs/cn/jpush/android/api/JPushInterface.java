/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (push SDK, served by no registry): the
 * calls AppContext makes, keeping the alias and tags it is given. No pushes arrive.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        JPushInterface.alias = alias;
        JPushInterface.tags = new LinkedHashSet<String>(tags);
    }

    /** The alias last set. */
    public static String getAlias() {
        return alias;
    }

    /** The tags last set. */
    public static Set<String> getTags() {
        return tags;
    }
}
