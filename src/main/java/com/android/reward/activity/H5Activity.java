/*
 * Full-screen WebView that loads the reward page URL from the launching intent's extras. The URL
 * carries only the app id, uid and signature.
 */
package com.android.reward.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import app.reward.util.AppUtils;

import com.reward.android.google.R;

/**
 * Shows the H5 reward page for the app id, app key and uid in the intent's extras.
 */
public class H5Activity extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        String appId = getIntent().getStringExtra("app_id");
        // uid defaults to 0 when the extra is absent.
        int uid = getIntent().getIntExtra("uid", 0);
        // Uses the same signature rule as RewardPointView: the MD5 of app id, uid and app key
        // joined with no separator. Here it goes through AppUtils.md5 and takes its inputs from
        // the extras instead of PointManager.
        String sign = AppUtils.md5(appId + uid + getIntent().getStringExtra("app_key"));
        webView.loadUrl(Uri.parse(getString(R.string.lib_point_url)).buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("sign", sign)
                .build().toString());
    }
}
