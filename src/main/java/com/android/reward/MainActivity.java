/*
 * Sets up the SDK with APP_ID, APP_KEY and uid 0, opens the SDK main page, then finishes at once.
 * Backing out of that page therefore does not return here.
 */
package com.android.reward;

import android.os.Bundle;

import app.sdk.core.RewardSdk;

import com.android.reward.activity.BaseActivity;
import com.reward.android.google.R;

// 测试首页页面
public class MainActivity extends BaseActivity {

    public final static String APP_ID = "YOUR_APP_ID";
    public final static String APP_KEY = "YOUR_APP_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initSdk(APP_ID, APP_KEY, 0);

        // 跳转至详情Activity
        RewardSdk.getInstance().openMain(this);
        // 这里只是一个拉起激励详情页面的空Activity
        finish();
    }
}
