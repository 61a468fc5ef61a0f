/*
 * Runs a Task's execute() on the main thread, whichever thread calls post.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    public static Handler getMainHandler() {
        // A new Handler is built on each call, each bound to the main looper.
        return new Handler(Looper.getMainLooper());
    }

    public static void post(final Task t) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                t.execute();
            }
        });
    }

    public abstract static class Task {
        public abstract void execute();
    }
}
