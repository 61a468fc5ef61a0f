/*
 * Contract for a pluggable downloader: callers register one DownloadListener2, start a download by
 * URL, and can cancel it or detach the listener.
 */
package app.reward.api;

import android.content.Context;

public interface DownloadEngine {
    String getDownloadPath(Context context);

    void setListener(DownloadListener2 listener);
    void clearListener();
    void download(String url, Context context);
    void cancel();
}
