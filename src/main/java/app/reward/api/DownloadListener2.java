/*
 * Callbacks that a download reports through: start, whole-percent progress, completion with the
 * saved file, cancellation, and errors with a code and message, each tagged with the URL.
 */
package app.reward.api;

import java.io.File;

public interface DownloadListener2 {
    void onDownloadStart(int progress, String url);

    void onDownloadCancel(String url);

    void onDownloadProgress(int progress, String url);

    void onDownloadComplete(File file, String url);

    void onDownloadError(int code, String error, String url);
}
