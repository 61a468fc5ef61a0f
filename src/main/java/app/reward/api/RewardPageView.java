/*
 * Contract for a WebView-backed reward page: the host forwards lifecycle calls, back navigation
 * and permission results to it, receives status events through a StatusListener, and configures it
 * with an action, ad id, fragment mode, custom parameters and download engine.
 */
package app.reward.api;

import android.webkit.WebView;

import java.util.Map;

public interface RewardPageView {
    void reload();
    void init();

    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onDestroy();

    WebView getWebView();
    void hideView();
    void onBackPressed();
    boolean canGoBack();
    void setOnStatusListener(StatusListener listener);
    void setDownloadEngine(DownloadEngine downloadEngine);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void setAction(int action);
    void setAid(String aid);
    void setIsFragment(boolean isFragment);
    void setCustomParams(Map<String, String> params);
}
