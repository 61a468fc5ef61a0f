/*
 * Operations a reward-ad controller offers its host: loading and showing an ad or page styled by a
 * StyleConfigure with string parameters, preloading, setting parameters and a download engine,
 * screen orientation, event and error reporting, Context-based close, resume and destroy, and APK
 * install, link-opening and download actions.
 */
package app.reward.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.point.entity.StyleConfigure;

import java.util.Map;

public interface RewardController {
    Fragment getFragment();
    void showDialog(Context context, StyleConfigure configure);

    void loadAd(Context context, String aid, StyleConfigure configure, Map<String, String> params);
    void show(Context context, StyleConfigure configure, Map<String, String> params);
    void showPage(Context context, String url, StyleConfigure configure);
    void showWithParams(Context context, StyleConfigure configure, Map<String, String> params);
    void preload(Context context, StyleConfigure configure);

    void setParam(String key, String value);
    /**
     * Lets the host supply its own DownloadEngine, which ApkDownloader implements, in place of
     * whatever downloader the implementation would otherwise use.
     */
    void setDownloadEngine(DownloadEngine downloadEngine);

    void setScreenOrientation(int orientation);

    void reportEvent(String event);
    void reportError(String error);

    void close(Context context);
    void resume(Context context);
    void destroy(Context context);

    void installApk(Context context, String url);
    void openLink(Context context, String url, String referrer);
    /**
     * The boolean selects whether the engine set through setDownloadEngine handles this download.
     */
    void downloadApk(Context context, String url, String referer, boolean useConfiguredEngine);
    Fragment createFragment(boolean isFragment);

    String getAdId();
}
