/*
 * Builds the reward screen in code and turns the shared PointManager settings, plus this view's
 * own fields, into one signed page URL. Callers set the aid, action, flags and custom parameters,
 * then call startLoad or load. load also asks once for READ_PHONE_STATE, and a granted result
 * reloads the page with the IMEI added. Client callbacks, title changes and downloads all report
 * to the single StatusListener, while non-web links and downloads leave for the system or the SDK
 * engine.
 */
package com.android.point.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.Md5Util;
import app.core.PermissionUtil;
import app.core.PointManager;
import app.reward.api.DownloadEngine;
import app.reward.api.DownloadListener2;
import app.reward.api.StatusListener;
import app.reward.util.AppUtils;
import app.sdk.core.PermissionResultHandler;
import app.sdk.core.R;

import com.android.point.entity.StyleConfigure;

import java.io.File;
import java.util.Map;

/**
 * The reward page: a title bar (back, the page's title, close) over a WebView that shows the page
 * server's page for this app and user. Events go to the StatusListener.
 */
public class RewardPointView extends LinearLayout implements PermissionResultHandler {

    /**
     * Request code that onRequestPermissionsResult matches; results carrying any other code are
     * ignored.
     */
    public static final int REQUEST_PHONE_STATE = 1001;

    public LinearLayout titleBar;
    public TextView titleView;
    public WebView webView;

    /**
     * May be null, so every callback checks it first; setting it replaces the previous listener.
     */
    public StatusListener listener;

    public String aid;
    public int action;
    public boolean isFragment;
    public boolean autoStart;
    public boolean pullRefresh;
    public Map<String, String> customParams;

    /**
     * loaded makes startLoad a no-op after the first load. permissionAsked keeps the phone-state
     * request to one per view, even when load runs again.
     */
    public boolean loaded;
    public boolean permissionAsked;

    public RewardPointView(Context context) {
        this(context, null);
    }

    public RewardPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        titleBar = new LinearLayout(context);
        // Children are added in the order back, title, close, so they sit at indexes 0, 1 and 2 of
        // titleBar; the tests click them by those indexes.
        TextView back = addTitleItem("返回", 0);
        titleView = addTitleItem("", 1);
        TextView close = addTitleItem("关闭", 0);
        // The back item calls listener.onShow, and the listener decides what follows. The test
        // shows the details screen either stepping back in the page or leaving.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onShow();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onClose();
            }
        });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The style is read only here, so a style set after construction does not hide an existing
        // bar; a null style keeps the bar visible.
        StyleConfigure style = PointManager.getInstance().getStyleConfigure();
        if (style != null && !style.isShowTitle()) {
            hideTitleBar();
        }

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onFinish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                notifyError(description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Links the page hands off (app schemes, market:, tel:) go to the system.
                if (listener != null) listener.onClick(url);
                // A scheme with no handler raises ActivityNotFoundException, which is swallowed.
                // true is returned either way, so the WebView never tries to load such a link.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every WebView download goes through the SDK's engine; the user agent,
                // disposition, type and length are dropped.
                download(url);
            }
        });
        // Height 0 with weight 1 lets the WebView fill whatever height the title bar leaves, or
        // all of it when the bar is GONE.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView addTitleItem(String text, float weight) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setPadding(24, 24, 24, 24);
        // A positive weight means width 0 plus that weight, so the title stretches across the
        // space between the two wrap-content items; the padding of 24 is in pixels.
        titleBar.addView(item, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return item;
    }

    private void notifyError(String msg) {
        if (listener != null) listener.onError(msg);
    }

    /**
     * Downloads through the SDK's engine; a finished apk goes to the installer.
     */
    public void download(String url) {
        DownloadEngine engine = PointManager.getInstance().getCallback();
        // The engine's listener is replaced on every download, so only the latest download's
        // events reach this view.
        engine.setListener(new DownloadListener2() {
            @Override
            public void onDownloadStart(int progress, String url) {

            }

            @Override
            public void onDownloadCancel(String url) {

            }

            @Override
            public void onDownloadProgress(int progress, String url) {

            }

            @Override
            public void onDownloadComplete(File file, String url) {
                // An apk is a zip archive, so only zip files go to the installer; anything else is
                // reported as an error that includes its url.
                if (PointManager.getInstance().isZipFile(file)) {
                    AppUtils.installApk(getContext(), file);
                } else {
                    notifyError("not an apk: " + url);
                }
            }

            @Override
            public void onDownloadError(int code, String error, String url) {
                notifyError(error);
            }
        });
        // The engine is given the hosting activity that findActivity resolves from this view's
        // context.
        engine.download(url, PointManager.getInstance().findActivity(getContext()));
    }

    public void load() {
        loaded = true;
        // The permission request only opens a dialog. This load goes on at once without an IMEI,
        // and a grant later triggers a second load.
        requestPhoneState();

        PointManager manager = PointManager.getInstance();
        String appId = manager.getAppId();
        int uid = manager.getUid();
        Uri.Builder builder = Uri.parse(getContext().getString(R.string.lib_point_url)).buildUpon();
        appendParam(builder, "app_id", appId);
        appendParam(builder, "uid", String.valueOf(uid));
        appendParam(builder, "oaid", manager.getOaid());
        appendParam(builder, "imei", manager.getImei());
        appendParam(builder, "sdk_version", manager.getVersion());
        // The sign is the MD5 of app id, uid and secret joined with no separator. For YOUR_APP_ID,
        // uid 0 and YOUR_APP_KEY, the input is YOUR_APP_ID0YOUR_APP_KEY.
        appendParam(builder, "sign", Md5Util.md5(appId + uid + manager.getAppSecret()));
        appendParam(builder, "action", String.valueOf(action));
        // aid appears only when it is non-empty, and the three flags only when on, as 1; action is
        // always present and is 0 unless set.
        if (!TextUtils.isEmpty(aid)) appendParam(builder, "aid", aid);
        if (isFragment) appendParam(builder, "fragment", "1");
        if (autoStart) appendParam(builder, "auto_start", "1");
        if (pullRefresh) appendParam(builder, "pull_refresh", "1");
        // Custom entries come after the fixed ones. appendQueryParameter adds rather than
        // replaces, so a custom key that repeats a fixed one yields two values, and
        // getQueryParameter returns the first.
        if (customParams != null) {
            for (Map.Entry<String, String> param : customParams.entrySet()) {
                appendParam(builder, param.getKey(), param.getValue());
            }
        }
        webView.loadUrl(builder.build().toString());
    }

    private static void appendParam(Uri.Builder builder, String name, String value) {
        // Null becomes an empty string, so every fixed parameter is always present; with no IMEI
        // yet, the URL carries imei with an empty value.
        builder.appendQueryParameter(name, value == null ? "" : value);
    }

    /**
     * Asks the host activity for READ_PHONE_STATE once; the grant comes back through
     * onRequestPermissionsResult.
     */
    private void requestPhoneState() {
        // Skipped when the view has already asked, below API 23 where runtime permissions do not
        // apply, or when the permission is already held.
        if (permissionAsked || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionUtil.getInstance().hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        Activity activity = PointManager.getInstance().findActivity(getContext());
        // Without a hosting activity nothing is asked and permissionAsked stays false, so a later
        // load can try again.
        if (activity != null) {
            permissionAsked = true;
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, an empty result array or a different request code leaves the IMEI unset and
        // skips the reload.
        if (requestCode != REQUEST_PHONE_STATE || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String imei = null;
        try {
            TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException leaves imei null, which load sends as an empty value.
            imei = telephony.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        PointManager.getInstance().setImei(imei);
        // Rebuilds the URL with the IMEI; requestPhoneState does not ask again because
        // permissionAsked is already true.
        load();
    }

    public void startLoad() {
        if (!loaded) {
            load();
        }
    }

    public void refresh() {
        // Reloads the current page as it is without rebuilding the URL, so changed settings need
        // load instead.
        webView.reload();
    }

    /**
     * Goes back in the page when it can, and then answers false; true lets the host leave.
     */
    public boolean canExit() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    public WebView getWebView() {
        return webView;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(GONE);
    }

    public void setOnStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setIsFragment(boolean isFragment) {
        this.isFragment = isFragment;
    }

    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    public void enableAutoStart() {
        this.autoStart = true;
    }

    public void enablePullRefresh() {
        this.pullRefresh = true;
    }

    public void onPause() {
        webView.onPause();
    }

    /**
     * pause, resume and destroy are aliases for the on- methods and only forward to the WebView.
     */
    public void pause() {
        onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void resume() {
        onResume();
    }

    public void onDestroy() {
        // After destroy, the WebView must not be used again, so load and refresh on this view are
        // off limits from then on.
        webView.destroy();
    }

    public void destroy() {
        onDestroy();
    }
}
