/*
 * Shows a RewardPointView under its own title layout with pull refresh turned off, and installs an
 * ApkDownloader as the download engine on the RewardSdk singleton. onCreate installs the engine
 * before calling load. onDestroy resets the engine to null after destroying the view. Because the
 * engine is held by the shared SDK instance, the setting lasts from onCreate to onDestroy. Back
 * presses, lifecycle events and permission results are handled the same way as on the other custom
 * details screen.
 */
package com.android.reward.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sdk.core.RewardSdk;
import app.reward.api.StatusListener;
import app.reward.download.ApkDownloader;
import app.reward.util.AppUtils;

import com.android.point.widget.RewardPointView;
import com.reward.android.google.R;

public final class CustomDownloadActivity extends BaseActivity {
    // View
    public RewardPointView rewardPointView;

    /**
     * The intent argument is not read. No spinner is shown here, since refresh is disabled.
     */
    private void loadIntent(Intent intent) {
        rewardPointView.load();
    }

    @Override
    public void onBackPressed() {
        if (rewardPointView == null) {
            super.onBackPressed();
            return;
        }
        if (rewardPointView.canExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dianzhuan_details);

        // 布局调整
        View statusView = findViewById(R.id.status_bar);
        // Sizes the custom status-bar spacer to the system status bar height.
        statusView.getLayoutParams().height = AppUtils.getStatusBarHeight(this);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the title back button through onBackPressed keeps the canExit gate.
                CustomDownloadActivity.this.onBackPressed();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("自定义下载器");

        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swiper_refresh);
        // Disables the pull-to-refresh gesture for this screen.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return rewardPointView.getWebView().getScrollY() > 0;
            }
        });
        // Bound after the scroll callback is registered; that callback only reads the field later,
        // at gesture time.
        rewardPointView = findViewById(R.id.cpl_view);
        rewardPointView.hideTitleBar();
        rewardPointView.setOnStatusListener(new StatusListener() {
            @Override
            public Activity getActivity() {
                return CustomDownloadActivity.this;
            }

            @Override
            public void onShow() {
                onBackPressed();
            }

            @Override
            public void onClick(String msg) {
                // Only shows a toast, because there is no spinner to stop on this screen.
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        // 自定义下载器
        RewardSdk.getInstance().setDownloadEngine(new ApkDownloader());
        // 处理InterIntent
        loadIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        if (rewardPointView != null) {
            rewardPointView.destroy();
        }
        // Clears the engine set in onCreate from the shared SDK instance after the view is torn
        // down.
        RewardSdk.getInstance().setDownloadEngine(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Only the first back key event is consumed; repeats fall through to super.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardPointView != null) {
            rewardPointView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (rewardPointView != null) {
            rewardPointView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardPointView != null) {
            rewardPointView.resume();
        }
    }
}
