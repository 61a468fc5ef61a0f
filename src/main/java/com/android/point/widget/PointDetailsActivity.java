/*
 * Shows a full-screen RewardPointView with a status-bar strip styled from the PointManager style
 * settings. onCreate binds the view, installs its status listener, then passes the launching
 * intent to handleIntent, which sets the aid, action and optional JSON params before calling load.
 * onNewIntent repeats handleIntent for a new intent. Back key presses and back presses only leave
 * the screen when the view's canExit allows it. Pause, resume, destroy and permission results are
 * forwarded to the view once it is bound.
 */
package com.android.point.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.core.PointManager;
import app.sdk.core.R;
import app.sdk.core.StatusBarHelper;
import app.reward.api.StatusListener;

import androidx.core.content.ContextCompat;

import com.android.point.entity.StyleConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 详情页面
 * </pre>
 */
public class PointDetailsActivity extends Activity {

    // View
    public RewardPointView rewardPointView;

    /**
     * Sizes the status-bar spacer view to the system status bar height so content starts below it.
     * Light mode is turned on only when the style's statusBarStyle is above 0. If the style is
     * null or its color is 0, the strip falls back to black.
     */
    public final void initStatusBar() {
        View barView = findViewById(R.id.lib_status_bar);
        barView.getLayoutParams().height = StatusBarHelper.getInstance().getStatusBarHeight(this);
        StyleConfigure styleConfigure = PointManager.getInstance().getStyleConfigure();
        if (styleConfigure != null && styleConfigure.getStatusBarStyle() > 0) {
            // 亮色模式
            StatusBarHelper.getInstance().setLightMode(this, true);
        }

        // 颜色
        if (styleConfigure != null && styleConfigure.getStatusBarColor() != 0) {
            barView.setBackgroundColor(styleConfigure.getStatusBarColor());
        } else {
            barView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * The extra names are read from PointManager's key object, not from constants, so sender and
     * receiver must share that configuration. A missing action extra gives 0.
     */
    public final void handleIntent(Intent intent) {
        rewardPointView.setAid(intent.getStringExtra(PointManager.getInstance().getKey().getKey_aid()));
        rewardPointView.setAction(intent.getIntExtra(PointManager.getInstance().getKey().getKey_action(), 0));
        String str = intent.getStringExtra(PointManager.getInstance().getKey().getKey_params());
        // Params arrive as one JSON object string, and each top-level value is stored through
        // getString. For example, {"a":1,"b":"x"} becomes a map of a="1" and b="x".
        if (!TextUtils.isEmpty(str)) {
            // 解析Json
            try {
                JSONObject jsonObject = new JSONObject(str);
                Iterator<String> it = jsonObject.keys();
                Map<String, String> params = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, jsonObject.getString(key));
                }
                rewardPointView.setCustomParams(params);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // load runs whether params were absent, valid or unparseable.
        rewardPointView.load();
    }

    @Override
    public void onBackPressed() {
        // Before the view is bound, the default back handling applies.
        if (rewardPointView == null) {
            super.onBackPressed();
            return;
        }
        // When canExit is false the press is swallowed and the activity stays open.
        if (rewardPointView.canExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_point_details);

        initStatusBar();

        // Must be bound before handleIntent runs, since handleIntent dereferences this field
        // without a null check.
        rewardPointView = findViewById(R.id.lib_cpl_view);
        // The listener gives the view this activity as its host, routes onShow through the same
        // back gating, and finishes the screen on onClose.
        rewardPointView.setOnStatusListener(new StatusListener() {
            @Override
            public Activity getActivity() {
                return PointDetailsActivity.this;
            }

            @Override
            public void onShow() {
                onBackPressed();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        // 处理InterIntent
        handleIntent(getIntent());

    }

    @Override
    public void onDestroy() {
        // The view is destroyed before super.onDestroy, while the activity is still valid.
        if (rewardPointView != null) {
            rewardPointView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is sent to onBackPressed and consumed, and repeats from a
        // held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the new intent's extras; the activity's own getIntent still returns the
        // original one.
        handleIntent(intent);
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
            // Forwarded after super so the view can react to permission requests it started with
            // this activity as host.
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
