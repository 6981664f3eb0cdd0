// Stand-in for the JPush push-service client: there is no push service here, so the lifecycle
// calls do nothing and setAlias reports success (0) at once.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Answers at once on the caller's thread, where JPush answers later, after its server replies.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
