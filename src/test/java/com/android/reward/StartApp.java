/*
 * Unlike Screens.next, the target class is not known beforehand, so activityClass loads it from
 * the intent's component name. findWebView then searches the new screen's whole window for the web
 * view whose last URL is printed. If the window holds no WebView, findWebView returns null.
 */
package com.android.reward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would (README: "Start"): launches MainActivity,
 * then the screen it opened, and prints that screen and the URL its web view loaded. Not part of
 * the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("url: " + shadowOf(findWebView(screen)).getLastLoadedUrl());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown unchecked, so the test fails with the original exception
            // as its cause.
            throw new IllegalStateException(e);
        }
    }

    private static WebView findWebView(Activity activity) {
        Deque<android.view.View> views = new ArrayDeque<>();
        // Starting at the decor view covers the whole window, not just the content frame.
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            // Taking views from the head of the queue and adding children at the tail makes the
            // search breadth-first, so the shallowest WebView is the one returned.
            android.view.View view = views.poll();
            if (view instanceof WebView) {
                return (WebView) view;
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }
}
