/*
 * Starts the app's screens as Android would. launch builds MainActivity and discards the page it
 * opens on its own. next turns the intent an activity started into a built activity of the
 * asserted type. idle runs the work posted to the main looper between these steps, and loaded
 * reads back the last URL a web view loaded.
 */
package com.android.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.core.ConfigStore;
import app.core.PointManager;

import org.robolectric.Robolectric;

/** Test helpers: the app's screens started as Android would start them. */
public final class Screens {

    /** The SDK's singletons outlive a test; each test starts from a fresh install. */
    public static void reset() {
        PointManager.instance = null;
        ConfigStore.instance = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app; the main page that it opens on its own is left aside. */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The startup page's intent is consumed here, so that a later next() sees the intent a
        // button started.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** Starts the screen that {@code from} asked for, which must be {@code type}. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    public static Uri loaded(WebView webView) {
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }
}
