// Stand-in for JPush's JPushInterface (cn.jpush.android.api), the push service client: it keeps the
// device's alias and tags (what the push server would target) and whether the service was started.
// Pushes themselves reach MessageReceiver as broadcasts sent by the host. getAlias(), getTags() and
// isInited() are stand-in only, so the host can read what the app set.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static volatile boolean inited;
    private static volatile String alias;
    private static volatile Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
        inited = true;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = Collections.unmodifiableSet(new HashSet<>(newTags));
        if (callback != null) {
            // Answers at once, always with 0; real JPush calls back later, once the server
            // replies.
            callback.gotResult(0, alias, tags);
        }
    }

    public static void cleanTags(Context context, int sequence) {
        tags = Collections.emptySet();
    }

    public static boolean isInited() {
        return inited;
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }
}
