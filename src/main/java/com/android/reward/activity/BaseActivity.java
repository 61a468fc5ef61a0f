/*
 * Shared base for the demo screens: initSdk registers the app with the RewardSdk singleton and
 * keeps the id, key and uid for later launches. Each public method taking a View matches the
 * signature that android:onClick in a layout needs. Each one opens one SDK page or one demo
 * activity. openH5 depends on initSdk having run earlier on the same instance.
 */
package com.android.reward.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.core.RewardSdk;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.point.entity.StyleConfigure;
import com.reward.android.google.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * These three fields are filled only by initSdk, and openH5 forwards them as extras.
     */
    public String appKey;
    public int uid;
    public String appId;

    // 详情页面的广告位Id
    public String detailsAid = "YOUR_DETAILS_AID";

    // 传入相关初始数据
    public void initSdk(String appId, String appKey, int uid) {
        // initSdk
        RewardSdk.getInstance().init(this, appId, appKey, false);
        // setUid and attach follow init, so the SDK is initialized before the user id and host
        // activity are handed to it.
        RewardSdk.getInstance().setUid(uid);
        this.appId = appId;
        this.appKey = appKey;
        this.uid = uid;
        RewardSdk.getInstance().attach(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 点击跳转SDK默认详情
    public void openDetailsSdk(View view) {
        // Opens the SDK details page for the ad slot id held in detailsAid.
        RewardSdk.getInstance().openDetails(this, detailsAid);
    }

    // （可选）自定义下载器
    public void openDownload(View view) {
        startActivity(new Intent(this, CustomDownloadActivity.class));
    }

    // （可选）Fragment
    public void openFragment(View view) {
        // The positive button sends scene "2" and the negative button sends "1". FragmentActivity
        // puts the SDK main fragment first for any scene other than "1".
        new AlertDialog.Builder(this)
                .setTitle("场景选择")
                .setMessage("请确认Fragment加载渲染场景")
                .setPositiveButton("场景2", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(BaseActivity.this, FragmentActivity.class);
                        i.putExtra("scene", "2");
                        startActivity(i);
                    }
                })
                .setNegativeButton("场景1", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(BaseActivity.this, FragmentActivity.class);
                        i.putExtra("scene", "1");
                        startActivity(i);
                    }
                })
                .create()
                .show();
    }

    // （可选）H5
    public void openH5(View view) {
        Intent i = new Intent(BaseActivity.this, H5Activity.class);
        // In an instance where initSdk never ran, these extras carry uid 0 and null id and key.
        i.putExtra("uid", uid);
        i.putExtra("app_id", appId);
        i.putExtra("app_key", appKey);
        startActivity(i);
    }

    // （可选）自定义视图点赚详情
    public void openMainCustom(View view) {
        startActivity(new Intent(this, CustomDetailsActivity.class));
    }

    // 点击跳转自定义Style详情
    public void openMainCustomSdk(View view) {
        // Builds a style with a visible title, statusBarStyle 1 and a white status bar color, and
        // passes it to openMainWithStyle instead of using the defaults.
        StyleConfigure styleConfigure = new StyleConfigure.Builder()
                .showTitle(true)    // （可选属性）是否显示标题
                .setStatusBarStyle(1)    // （可选属性）状态栏模式，0 = 暗色，1 = 亮色
                .setStatusBarColor(ContextCompat.getColor(this, R.color.white))  // （可选属性）状态栏颜色
                .build();
        // （可选）传入自定义详情页UI样式配置
        RewardSdk.getInstance().openMainWithStyle(this, styleConfigure);
    }

    // 点击跳转赚钱SDK默认详情
    public void openMainSdk(View view) {
        // 打开详情
        RewardSdk.getInstance().openMain(this);
    }

    public void openSearchSdk(View view) {
        RewardSdk.getInstance().openSearch(this);
    }
}
