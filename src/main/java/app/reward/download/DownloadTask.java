/*
 * Background HTTP GET that streams a URL into a file named after the URL's MD5 inside a given
 * folder, reporting to one DownloadListener2. doInBackground runs on a worker thread and writes
 * the progress, url and errorMessage fields; onPreExecute, onProgressUpdate and onPostExecute run
 * on the main thread and turn them into start, progress, complete or error callbacks. Cancellation
 * is a volatile flag polled once per chunk rather than AsyncTask's own cancel, so onPostExecute
 * still runs and is what suppresses the final callback.
 */
package app.reward.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.reward.api.DownloadListener2;
import app.reward.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, File> {

    /**
     * Last whole percent that was published, shared between the worker loop and onPostExecute.
     */
    public int progress;
    public String url;

    public String errorMessage = null;
    public DownloadListener2 listener;

    /**
     * Volatile because cancel is called on the main thread while the read loop polls it on the
     * worker thread.
     */
    public volatile boolean cancelled;

    public DownloadTask(DownloadListener2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public File doInBackground(String... params) {
        // Expects params[0] as the URL and params[1] as the destination folder; with no params the
        // result is null and onPostExecute reports an error.
        if (params == null || params.length <= 0) return null;
        progress = 0;

        String root = params[1];
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        URL url;
        HttpURLConnection conn;

        int totalLength = 0;

        this.url = params[0];

        // An empty URL returns null without any request, which surfaces as an error with an empty
        // message.
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }

        // The same URL always maps to the same file name, so downloading it again overwrites the
        // earlier file.
        File tmpFile = new File(root, AppUtils.getApkFileName(params[0]));


        try {
            url = new URL(this.url);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");

            conn.setRequestProperty("Content-Type", "application/octet-stream");

            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty("Connection", "Keep-Alive");

            conn.connect();

            // Only status 200 is accepted; any other code, including redirects that the connection
            // does not follow itself, is stored as "HTTP <code>" and yields an error.
            if (conn.getResponseCode() == 200) {
                // getContentLength returns -1 when the server sends no length, which the progress
                // step below treats as unknown.
                totalLength = conn.getContentLength();

                is = new BufferedInputStream(conn.getInputStream());
                os = new BufferedOutputStream(new FileOutputStream(tmpFile));

                int length = 0;
                int limit = 8192;
                byte[] buffer = new byte[limit];

                int currentLength = 0;
                // The flag is checked after each read, so cancellation takes effect within one
                // buffer of up to 8192 bytes and returns null, leaving the finally block to close
                // both streams.
                while ((length = is.read(buffer)) != -1) {

                    // 标记是否已经触发了取消事件
                    if (cancelled) {
                        return null;
                    }

                    currentLength += length;
                    os.write(buffer, 0, length);
                    try {
                        // 长度未知（分块传输）时不报进度
                        int progress = totalLength > 0 ? (int) (1f * currentLength / totalLength * 100) : 0;
                        // 这里 限制 进度 变化 更新
                        if (progress != this.progress) {
                            this.progress = progress;
                            publishProgress(progress);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        publishProgress(0);
                    }
                }
            } else {
                errorMessage = "HTTP " + conn.getResponseCode();
                conn.disconnect();
                return null;
            }
            conn.disconnect();
        } catch (Throwable e1) {
            // Any failure, such as a malformed URL, a network error or a disk write error, ends
            // with a null result and keeps the exception message, which may itself be null.
            errorMessage = e1.getMessage();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioEx) {

                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioEx) {

                }
            }
        }

        return tmpFile;
    }

    @Override
    public void onPostExecute(File file) {
        super.onPostExecute(file);
        progress = 0;
        // After cancel no callback is sent at all, neither error nor complete.
        if (!cancelled) {
            if (file == null || !file.exists() || !file.isFile()) {
                if (listener != null) {
                    // The error code is always 0 here, and a null or empty message is passed on as
                    // an empty string.
                    listener.onDownloadError(0, TextUtils.isEmpty(errorMessage) ? "" : errorMessage, url);
                }
            } else {
                if (listener != null) listener.onDownloadComplete(file, url);
            }
        }

        // Clearing the flag after every run, together with the reset in onPreExecute, means a
        // cancel issued before execute is ignored.
        cancelled = false;

    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the whole percent published by the loop, from 0 to 100.
        if (listener != null) listener.onDownloadProgress(values[0], url);
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        cancelled = false;
        // The URL is passed as an empty string because this.url is only set later, on the worker
        // thread.
        if (listener != null) listener.onDownloadStart(0, "");
    }
}
