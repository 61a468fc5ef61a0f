/*
 * Thin wrappers that write info and warning lines to logcat under the one tag the tests filter on.
 */
package app.core;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "PointSdk";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
