/*
 * Drives the demo app under Robolectric. Each test launches MainActivity, follows the intent it
 * started into the next screen through the Screens helpers, and then checks that screen's loaded
 * URL, views and callbacks. setUp clears the SDK singletons, so every test sees the startup
 * configuration afresh. The download test runs a real loopback HTTP server on its own thread. It
 * then polls with await, pumping the main looper, until the background download reports back on
 * the UI thread.
 */
package com.android.reward;

import static com.android.reward.Screens.launch;
import static com.android.reward.Screens.loaded;
import static com.android.reward.Screens.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.core.FallbackDownloadEngine;
import app.core.PointManager;
import app.core.RewardFragment;
import app.reward.api.StatusListener;
import app.reward.download.ApkDownloader;
import app.reward.fragment.TestFragment;
import app.reward.util.AppUtils;

import com.android.point.widget.PointDetailsActivity;
import com.android.reward.activity.CustomDetailsActivity;
import com.android.reward.activity.CustomDownloadActivity;
import com.android.reward.activity.FragmentActivity;
import com.android.reward.activity.H5Activity;
import com.reward.android.google.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Before
    public void setUp() {
        // This must run before any activity is built. A PointManager left over from an earlier
        // test would keep that test's app key and uid, and the asserts below would then check
        // stale state.
        Screens.reset();
    }

    @Test
    public void startSetsTheSdkUpOpensTheMainPageAndFinishes() {
        // setup() runs create, start and resume. The screen is already finishing afterwards, so
        // MainActivity only forwards to the page it opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        PointDetailsActivity page = next(main, PointDetailsActivity.class);

        // The app id travels to the page as a query parameter, while the key stays in PointManager
        // and the uid is still 0 after startup.
        assertEquals("YOUR_APP_ID", loaded(page.rewardPointView.getWebView()).getQueryParameter("app_id"));
        assertEquals("YOUR_APP_KEY", PointManager.getInstance().getAppSecret());
        assertEquals(0, PointManager.getInstance().getUid());
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity host = launch();
        // The first child of the content frame holds the buttons, which are clicked in layout
        // order. The expected list below therefore follows the order in which the buttons are
        // declared.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ((Button) buttons.getChildAt(i)).performClick();
            // getNextStartedActivity consumes the intent, so each click is read on its own. A null
            // means the click started no activity, and the latest alert dialog then decides
            // between "dialog" and "none".
            Intent intent = shadowOf(host).getNextStartedActivity();
            // The regex keeps only the text after the last dot, so ".activity.H5Activity" becomes
            // "H5Activity".
            opened.add(intent == null ? (ShadowAlertDialog.getLatestAlertDialog().isShowing() ? "dialog" : "none")
                    : intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // Four buttons lead to the SDK's PointDetailsActivity. The seventh, the fragment button,
        // shows a scene chooser dialog instead of starting a screen.
        assertEquals(List.of("PointDetailsActivity", "PointDetailsActivity", "PointDetailsActivity", "PointDetailsActivity",
                "CustomDetailsActivity", "CustomDownloadActivity", "dialog", "H5Activity"), opened);
    }

    @Test
    public void customViewScreenRefreshesAndStopsItsSpinner() throws Exception {
        MainActivity host = launch();
        // The click handler is called directly with a null view rather than through a button.
        host.openMainCustom(null);
        CustomDetailsActivity screen = next(host, CustomDetailsActivity.class);
        WebView webView = screen.rewardPointView.getWebView();

        assertEquals("自定义点赚首页", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The placeholder view takes the system status bar's height, so the custom title sits
        // below it.
        assertEquals(AppUtils.getStatusBarHeight(screen), screen.findViewById(R.id.status_bar).getLayoutParams().height);
        // The SDK's own title bar is hidden, because this screen supplies its own.
        assertEquals(View.GONE, screen.rewardPointView.titleBar.getVisibility());
        // The page is asked for pull-to-refresh, and the spinner shows while the first load runs.
        assertEquals("1", loaded(webView).getQueryParameter("pull_refresh"));
        assertTrue(screen.swipeRefresh.isRefreshing());
        // Robolectric loads nothing, so the client's page-finished callback is called by hand;
        // that callback is what stops the spinner.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8080/point/index.html");
        assertFalse(screen.swipeRefresh.isRefreshing());

        // the pull's end: Robolectric runs no view animation, so the layout's listener is called
        screen.swipeRefresh.setRefreshing(true);
        // Reflection reaches the layout's private listener so that the refresh can be fired
        // directly. A rename of this field in the library breaks this line.
        Field refreshListener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refreshListener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refreshListener.get(screen.swipeRefresh)).onRefresh();
        // One refresh gives exactly one reload of the web view.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // A URL with a non-web scheme is intercepted: the client toasts it instead of loading it,
        // and the spinner is cleared again.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://pay");
        assertEquals("weixin://pay", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.swipeRefresh.isRefreshing());

        // Back steps through web history while the view can go back, and finishes the screen only
        // once it cannot.
        shadowOf(webView).setCanGoBack(true);
        screen.findViewById(R.id.title_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        screen.findViewById(R.id.title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void customDownloaderFetchesTheApkInstallsItAndReportsFailures() throws Exception {
        // These bytes are served as the apk and must reach disk unchanged.
        final byte[] apk = {0x50, 0x4b, 0x03, 0x04, 7, 7, 7, 7};
        // An HTML body served under an .apk name must end in a reported error and no installer.
        final byte[] html = "<html></html>".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back on the next lines; binding
        // to loopback keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 0); // chunked: no content length
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.createContext("/page.apk", exchange -> {
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            MainActivity host = launch();
            host.openDownload(null);
            // The controller is kept so that destroy() can be run on this screen at the end.
            ActivityController<CustomDownloadActivity> controller = Robolectric.buildActivity(
                    CustomDownloadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            final CustomDownloadActivity screen = controller.get();
            // Opening this screen makes an ApkDownloader the PointManager callback; otherwise the
            // cast fails here.
            ApkDownloader downloader = (ApkDownloader) PointManager.getInstance().getCallback();
            // The web view's DownloadListener is where the page's download links arrive.
            DownloadListener link = shadowOf(screen.rewardPointView.getWebView()).getDownloadListener();

            String url = base + "/app.apk";
            // The progress dialog shows at once, while the transfer runs off the main thread.
            // await therefore waits for the installer intent.
            link.onDownloadStart(url, "ua", "", "application/vnd.android.package-archive", apk.length);
            assertTrue(downloader.dialog.isShowing());
            await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent installer = shadowOf(screen).getNextStartedActivity();
            // The expected file name is the MD5 of the URL as 32 lowercase hex digits. %032x puts
            // back the leading zeros that BigInteger drops.
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())));
            File file = new File(screen.getFilesDir(), "A/" + md5 + ".apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The installer gets a content URI under the app's provider authority that maps to the
            // same files/A/ path, not a file path.
            assertEquals("content://com.reward.android.google.provider/files/A/" + md5 + ".apk", installer.getDataString());
            // After a successful install the downloader drops its dialog.
            assertNull(downloader.dialog);

            final List<String> errors = new ArrayList<>();
            // The status listener collects each error message, so the failures below can be
            // counted.
            screen.rewardPointView.setOnStatusListener(new StatusListener() {
                @Override
                public Activity getActivity() {
                    return screen;
                }

                @Override
                public void onError(String msg) {
                    errors.add(msg);
                }
            });
            // One error and no started installer show that the HTML response was rejected.
            link.onDownloadStart(base + "/page.apk", "ua", "", "application/vnd.android.package-archive", html.length);
            await(() -> errors.size() == 1);
            assertNull(shadowOf(screen).getNextStartedActivity());

            // Once the context is removed, the server answers 404 for the same URL. On this
            // failure the dialog stays and shows the status code.
            server.removeContext("/app.apk");
            link.onDownloadStart(url, "ua", "", "application/vnd.android.package-archive", 0);
            await(() -> errors.size() == 2);
            assertEquals("下载失败：HTTP 404", shadowOf(downloader.dialog).getMessage().toString());
            assertNull(shadowOf(screen).getNextStartedActivity());

            // Destroying the screen swaps the SDK callback to FallbackDownloadEngine, so
            // PointManager no longer holds this screen's downloader.
            controller.destroy();
            assertTrue(PointManager.getInstance().getCallback() instanceof FallbackDownloadEngine);
        } finally {
            // Stopping the server in finally frees its port even when an assertion above fails.
            server.stop(0);
        }
    }

    /**
     * Polls up to 400 times, 25 ms apart, about ten seconds in all. It runs the queued main-looper
     * work each time, so that results posted from the download thread are delivered. The final
     * assert fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Screens.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void fragmentScenesPutTheSdkFragmentSecondOrFirst() {
        MainActivity host = launch();
        host.openFragment(null);
        // The chooser dialog offers scene 1 on its negative button and scene 2 on its positive
        // one.
        Button scene1 = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("场景1", scene1.getText().toString());
        scene1.performClick();
        FragmentActivity first = next(host, FragmentActivity.class);
        ViewPager pager = first.findViewById(R.id.view_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals("请向左滑动", tips((TestFragment) pages.getItem(0)));
        RewardFragment reward = (RewardFragment) pages.getItem(1);
        // In scene 1 the reward fragment is second and loads nothing until its page is selected,
        // so no URL has been loaded yet.
        assertNull(shadowOf(reward.rewardView.getWebView()).getLastLoadedUrl());
        pager.setCurrentItem(1);
        // Running the looper delivers the page change that makes the reward fragment load.
        Screens.idle();
        assertEquals("1", loaded(reward.rewardView.getWebView()).getQueryParameter("fragment"));
        // The third child of the SDK title bar closes the activity that hosts the fragment.
        reward.rewardView.titleBar.getChildAt(2).performClick();
        assertTrue(first.isFinishing());

        host.openFragment(null);
        Button scene2 = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("场景2", scene2.getText().toString());
        scene2.performClick();
        // In scene 2 the reward fragment is first, so it loads at once without any page change.
        pages = (FragmentPagerAdapter) ((ViewPager) next(host, FragmentActivity.class).findViewById(R.id.view_pager)).getAdapter();
        Uri url = loaded(((RewardFragment) pages.getItem(0)).rewardView.getWebView());
        assertEquals("1", url.getQueryParameter("fragment"));
        assertEquals("YOUR_APP_ID", url.getQueryParameter("app_id"));
        assertEquals("请向右滑动", tips((TestFragment) pages.getItem(1)));
    }

    /**
     * getView is null until the fragment's view exists; next() builds and idles the activity
     * first, so it is in place here.
     */
    private static String tips(TestFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void h5PageCarriesTheAppAndASign() {
        MainActivity host = launch();
        host.openH5(null);
        Uri url = loaded(next(host, H5Activity.class).webView);

        assertEquals("YOUR_APP_ID", url.getQueryParameter("app_id"));
        assertEquals("0", url.getQueryParameter("uid"));
        // The sign is a fixed expected value for this app id and uid 0. A change to either, or to
        // how the URL is signed, changes it.
        assertEquals("a8996396427d419e03c0879a1eacf5e2", url.getQueryParameter("sign"));
    }
}
