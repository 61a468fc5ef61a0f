/*
 * Downloads an APK into a private folder while showing a horizontal ProgressDialog. Each download
 * call builds a fresh dialog and a DownloadTask whose anonymous listener first updates the dialog
 * and then forwards every event to the listener field, so setListener or clearListener takes
 * effect even in the middle of a transfer. The dialog is dismissed on completion or cancel but
 * stays open with the error text on failure. Every call touches UI, so it must run on the main
 * thread.
 */
package app.reward.download;

import android.app.ProgressDialog;
import android.content.Context;

import app.reward.api.DownloadEngine;
import app.reward.api.DownloadListener2;

import java.io.File;

public class ApkDownloader implements DownloadEngine {

    public DownloadTask task;
    public DownloadListener2 listener;

    public ProgressDialog dialog;

    /**
     * Builds filesDir/A/, creating the folder on first use; the returned absolute path has no
     * trailing separator.
     */
    private String getDownloadDir(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "A" + File.separator;
        File root = new File(path);
        if (!root.exists()) root.mkdirs();
        return root.getAbsolutePath();
    }

    @Override
    public void download(String url, Context context) {
        // The dialog needs a Context that can show windows, so download has to be given an
        // Activity context rather than the application context.
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("Apk下载");
        dialog.setMessage("正在下载中...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.setProgress(0);
        dialog.show();

        // The wrapper reads the dialog and listener fields when each event arrives instead of
        // capturing them, so a dialog nulled by cancel or completion is skipped safely.
        task = new DownloadTask(new DownloadListener2() {
            @Override
            public void onDownloadStart(int progress, String url) {
                if (dialog != null) dialog.setProgress(progress);
                if (listener != null) listener.onDownloadStart(progress, url);
            }

            @Override
            public void onDownloadCancel(String url) {
                if (listener != null) listener.onDownloadCancel(url);
            }

            @Override
            public void onDownloadProgress(int progress, String url) {
                if (dialog != null) dialog.setProgress(progress);
                if (listener != null) listener.onDownloadProgress(progress, url);
            }

            @Override
            public void onDownloadComplete(File file, String url) {
                // Nulling the field after dismissing keeps a later cancel from dismissing the same
                // dialog a second time.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (listener != null) listener.onDownloadComplete(file, url);
            }

            @Override
            public void onDownloadError(int code, String error, String url) {
                // On failure the dialog stays on screen showing the error; it closes only when the
                // user dismisses it or cancel is called.
                if(dialog != null) {
                    dialog.setMessage("下载失败：" + error);
                }
                if (listener != null) listener.onDownloadError(code, error, url);
            }
        });
        // The task receives the URL as its first argument and the target folder as its second; the
        // file name is derived inside the task.
        task.execute(url, getDownloadPath(context));
    }

    @Override
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String getDownloadPath(Context context) {
        return getDownloadDir(context);
    }

    @Override
    public void cancel() {
        // The listener is cleared before the task is flagged, so the caller gets no further
        // events; the task itself also reports nothing after cancellation.
        listener = null;
        if (task != null) task.cancel();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }
}
