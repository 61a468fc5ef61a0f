/*
 * Hosts a RewardPointView inside its own title layout and a SwipeRefreshLayout, with the view's
 * title bar hidden and its pull refresh turned on. A pull gesture calls refresh on the view. The
 * spinner is shown in loadIntent and turned off when the view reports onFinish or onClick. Back
 * presses go through canExit, and lifecycle and permission events are forwarded to the view.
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

import app.reward.api.StatusListener;
import app.reward.util.AppUtils;

import com.android.point.widget.RewardPointView;
import com.reward.android.google.R;

public final class CustomDetailsActivity extends BaseActivity {
    // View
    public RewardPointView rewardPointView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * The intent argument is not read. The method turns the spinner on before load, and the
     * listener's onFinish or onClick turns it off again.
     */
    private void loadIntent(Intent intent) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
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
        // Matches the custom status-bar spacer to the system status bar height, since this layout
        // draws its own top area.
        statusView.getLayoutParams().height = AppUtils.getStatusBarHeight(this);

        // The title back button calls onBackPressed, so the canExit gate applies to it as well.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDetailsActivity.this.onBackPressed();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("自定义点赚首页");

        swipeRefresh = findViewById(R.id.swiper_refresh);
        // The refresh listener reads rewardPointView when the gesture fires, after onCreate has
        // assigned it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                rewardPointView.refresh();
            }
        });
        // Lets the pull gesture start only when the web view is at its top. For example, scrollY
        // 120 returns true, so the swipe scrolls the page instead of refreshing.
        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return rewardPointView.getWebView().getScrollY() > 0;
            }
        });
        // The callbacks above read this field lazily, so assigning it after registering them is
        // fine as long as no gesture fires during onCreate.
        rewardPointView = findViewById(R.id.cpl_view);
        rewardPointView.enablePullRefresh();
        rewardPointView.hideTitleBar();
        rewardPointView.setOnStatusListener(new StatusListener() {
            @Override
            public Activity getActivity() {
                return CustomDetailsActivity.this;
            }

            @Override
            public void onShow() {
                onBackPressed();
            }

            // Shows the message as a short toast and also stops any refresh spinner.
            @Override
            public void onClick(String msg) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onClose() {
                finish();
            }

            // Ends the spinner that was started in loadIntent or by a pull gesture.
            @Override
            public void onFinish() {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // 处理InterIntent
        loadIntent(getIntent());

    }

    @Override
    public void onDestroy() {
        if (rewardPointView != null) {
            // The view is destroyed before super.onDestroy.
            rewardPointView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is routed to onBackPressed and consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
        // Forwarded only when the view is bound.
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
