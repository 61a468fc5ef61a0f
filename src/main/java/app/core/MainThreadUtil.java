package app.core;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    public static Handler getMainHandler() {
        Looper mainLooper = Looper.getMainLooper();
        // A new Handler is made per call, bound to the main looper.
        Handler mainHandler = new Handler(mainLooper);
        return mainHandler;
    }

    public static void post(final Task t) {
        Handler mainHandler = getMainHandler();
        // Always queued, so even a call from the main thread runs t later, not inline.
        mainHandler.post(new Runnable() {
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
