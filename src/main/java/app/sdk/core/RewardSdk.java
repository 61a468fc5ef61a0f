/*
 * Passes the host app's calls into the shared PointManager singleton and launches
 * PointDetailsActivity, so every setting made here is global and the reward pages read it later.
 * init readies ConfigStore before storing the application context, app id and secret. The uid,
 * OAID, style and download engine are each set separately.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.ConfigStore;
import app.core.PointManager;
import app.core.RewardFragment;
import app.reward.api.DownloadEngine;
import app.reward.util.DeviceIdHelper;

import com.android.point.entity.StyleConfigure;
import com.android.point.widget.PointDetailsActivity;

/**
 * The SDK's entry point for the host app: settings, device id and the reward pages.
 */
public final class RewardSdk {

    public static final RewardSdk instance = new RewardSdk();

    public static RewardSdk getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey, boolean debug) {
        // ConfigStore is set up before the setters run. The test reads these values back from a
        // fresh PointManager after calling only ConfigStore.init, so they are persisted through
        // it.
        ConfigStore.getInstance().init(context);
        PointManager manager = PointManager.getInstance();
        // Keeps the application context rather than the passed activity, so the singleton does not
        // hold a screen; the test checks it is the same object as the Application.
        manager.setContext(context.getApplicationContext());
        manager.setAppId(appId);
        manager.setAppSecret(appKey);
        manager.setReady(true);
        if (debug) {
            // The debug flag runs the self-check, which writes log lines under the PointSdk tag.
            manager.checkPermissions(context);
        }
    }

    public void setUid(int uid) {
        PointManager.getInstance().setUid(uid);
    }

    /**
     * Asks the device-id service for the OAID, which arrives later and is kept by PointManager.
     */
    public void attach(Activity activity) {
        new DeviceIdHelper().requestOaid(activity, new DeviceIdHelper.DeviceIdCallback() {
            @Override
            public void onSupported() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onOaid(String oaid) {
                // onSupported and onError do nothing, so a failure leaves the previous OAID in
                // place. The value arrives asynchronously, which is why the test idles before
                // reading it.
                PointManager.getInstance().setOaid(oaid);
            }
        });
    }

    public void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, PointDetailsActivity.class));
    }

    public void openDetails(Activity activity, String aid) {
        Intent intent = new Intent(activity, PointDetailsActivity.class);
        // The aid travels as an extra named by Key, and the details screen turns it into the aid
        // query parameter.
        intent.putExtra(PointManager.getInstance().getKey().getKey_aid(), aid);
        activity.startActivity(intent);
    }

    public void openSearch(Activity activity) {
        Intent intent = new Intent(activity, PointDetailsActivity.class);
        // Action 1 reaches the page URL as action=1; without this extra the page loads action=0.
        intent.putExtra(PointManager.getInstance().getKey().getKey_action(), 1);
        activity.startActivity(intent);
    }

    public void openMainWithStyle(Activity activity, StyleConfigure style) {
        // The style stays in PointManager after this call, so later pages opened through openMain
        // use it too until it is set again.
        PointManager.getInstance().setStyleConfigure(style);
        openMain(activity);
    }

    public RewardFragment getMainFragment() {
        // Returns a new fragment on each call; nothing here caches it.
        return new RewardFragment();
    }

    public void setDownloadEngine(DownloadEngine engine) {
        // RewardPointView.download reads this engine on every download. Before this is called, the
        // test finds a FallbackDownloadEngine there.
        PointManager.getInstance().setCallback(engine);
    }
}
