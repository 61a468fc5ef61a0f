/*
 * Base class for status callbacks: only getActivity must be supplied, while onShow, onFinish,
 * onError, onClose and onClick do nothing by default, so subclasses override just the events they
 * need.
 */
package app.reward.api;

import android.app.Activity;

/**
 * 状态 event 发生时的 事件回调
 */

public abstract class StatusListener {


    public abstract Activity getActivity();

    public void onShow() {

    }

    public void onFinish() {

    }

    public void onError(String msg) {

    }

    public void onClose() {

    }

    public void onClick(String clickUrl) {

    }

}
