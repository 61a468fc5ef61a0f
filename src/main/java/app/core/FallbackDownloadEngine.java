/*
 * Stands in as the download engine by opening the link with an ACTION_VIEW intent, so another app
 * fetches the file. This engine reports nothing after the start event, and it keeps the listener
 * only so that it can send that one event.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.reward.api.DownloadEngine;
import app.reward.api.DownloadListener2;

/**
 * Used while no download library is present: hands the link to the system, which downloads it.
 */
public class FallbackDownloadEngine implements DownloadEngine {

    public DownloadListener2 listener;

    @Override
    public String getDownloadPath(Context context) {
        // Points at the app's own Downloads folder on external storage, the standard per-app
        // directory for DIRECTORY_DOWNLOADS.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    @Override
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void download(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when a context that is not an Activity starts an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (listener != null) {
            // This is the only callback ever sent, with progress 0. No progress or complete events
            // follow, so no install step is ever triggered through this engine.
            listener.onDownloadStart(0, url);
        }
    }

    @Override
    public void cancel() {
        // Only drops the listener, because the engine holds no handle to the download the system
        // started.
        this.listener = null;
    }
}
