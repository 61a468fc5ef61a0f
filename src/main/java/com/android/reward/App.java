/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until the process has created it.
 */
package com.android.reward;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    public static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
