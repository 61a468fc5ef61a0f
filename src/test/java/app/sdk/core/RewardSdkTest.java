/*
 * Robolectric tests that drive the SDK as the demo host app does, open PointDetailsActivity and
 * check the page URL, styling, WebView events, downloads, stored settings and the phone-state
 * flow. Each test starts from Screens.reset and a newly launched MainActivity. opened takes the
 * details screen the host just started, and page reads the URL its RewardPointView loaded.
 * PointManager is shared across the steps of a test, so settings such as the style stay until they
 * are cleared.
 */
package app.sdk.core;

import static com.android.reward.Screens.launch;
import static com.android.reward.Screens.loaded;
import static com.android.reward.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import app.core.ConfigStore;
import app.core.FallbackDownloadEngine;
import app.core.PointManager;
import app.reward.api.StatusListener;
import app.reward.util.AppUtils;

import com.android.point.entity.StyleConfigure;
import com.android.point.widget.PointDetailsActivity;
import com.android.point.widget.RewardPointView;
import com.android.reward.MainActivity;
import com.android.reward.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardSdkTest {

    private MainActivity host;

    @Before
    public void setUp() {
        // Clears the shared singletons first, so settings from an earlier test cannot leak into
        // the next URL.
        Screens.reset();
        host = launch();
    }

    private PointDetailsActivity opened() {
        // Returns the PointDetailsActivity that the host's last startActivity launched, so each
        // open call must come before it.
        return next(host, PointDetailsActivity.class);
    }

    private static Uri page(PointDetailsActivity screen) {
        return loaded(screen.rewardPointView.getWebView());
    }

    @Test
    public void mainPageLoadsThePageForThisAppAndUser() {
        host.openMainSdk(null);
        Uri url = page(opened());

        // With the query cleared, what remains is the page address from the lib_point_url
        // resource.
        assertEquals("http://localhost:8080/point/index.html", url.buildUpon().clearQuery().build().toString());
        assertEquals("YOUR_APP_ID", url.getQueryParameter("app_id"));
        // uid is 0 because nothing called setUid in this test.
        assertEquals("0", url.getQueryParameter("uid"));
        assertEquals(PointManager.getInstance().getOaid(), url.getQueryParameter("oaid"));
        // No phone-state grant has happened yet, so the null IMEI is sent as an empty value.
        assertEquals("", url.getQueryParameter("imei"));
        assertEquals("2.1.1", url.getQueryParameter("sdk_version"));
        // md5("YOUR_APP_ID" + 0 + "YOUR_APP_KEY")
        assertEquals("a8996396427d419e03c0879a1eacf5e2", url.getQueryParameter("sign"));
        assertEquals("0", url.getQueryParameter("action"));
        // Absent rather than empty, because aid and fragment are appended only when set.
        assertNull(url.getQueryParameter("aid"));
        assertNull(url.getQueryParameter("fragment"));
    }

    @Test
    public void detailsPageCarriesTheAdSlot() {
        host.openDetailsSdk(null);
        Uri url = page(opened());

        // The host's details call passes the aid, which comes back as the aid parameter while
        // action stays 0.
        assertEquals("YOUR_DETAILS_AID", url.getQueryParameter("aid"));
        assertEquals("0", url.getQueryParameter("action"));
    }

    @Test
    public void searchPageLoadsActionOne() {
        host.openSearchSdk(null);
        Uri url = page(opened());

        // The search extra sets action 1 and passes no aid.
        assertEquals("1", url.getQueryParameter("action"));
        assertNull(url.getQueryParameter("aid"));
    }

    @Test
    public void styleColoursTheStatusBarAndShowsOrHidesTheTitle() {
        host.openMainCustomSdk(null);
        PointDetailsActivity styled = opened();
        // The host's custom style gives a white status bar view as tall as the real status bar,
        // light icons and a visible title.
        View bar = styled.findViewById(R.id.lib_status_bar);
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(AppUtils.getStatusBarHeight(styled), bar.getLayoutParams().height);
        assertTrue(lightStatusBar(styled));
        assertEquals(View.VISIBLE, styled.rewardPointView.titleBar.getVisibility());

        // A style with only showTitle(false) hides the title bar, and its default status bar
        // fields give a black bar.
        RewardSdk.getInstance().openMainWithStyle(host, new StyleConfigure.Builder().showTitle(false).build());
        PointDetailsActivity untitled = opened();
        assertEquals(View.GONE, untitled.rewardPointView.titleBar.getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) untitled.findViewById(R.id.lib_status_bar).getBackground()).getColor());

        // Clearing the style falls back to a black, dark status bar; without this step the
        // previous style would still be in PointManager.
        PointManager.getInstance().setStyleConfigure(null);
        host.openMainSdk(null);
        PointDetailsActivity plain = opened();
        assertEquals(Color.BLACK, ((ColorDrawable) plain.findViewById(R.id.lib_status_bar).getBackground()).getColor());
        assertFalse(lightStatusBar(plain));
    }

    private static boolean lightStatusBar(Activity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void intentExtrasAreLoadedOnCreateAndOnNewIntent() {
        // Each entry of the JSON object in the getKey_params extra becomes a query parameter, with
        // numbers sent as text.
        Intent intent = new Intent(host, PointDetailsActivity.class)
                .putExtra(PointManager.getInstance().getKey().getKey_params(), "{\"channel\":\"demo app\",\"n\":1}");
        ActivityController<PointDetailsActivity> controller = Robolectric.buildActivity(PointDetailsActivity.class, intent).setup();
        Uri url = page(controller.get());
        assertEquals("demo app", url.getQueryParameter("channel"));
        assertEquals("1", url.getQueryParameter("n"));
        // Uri.Builder encodes the space as %20 in the raw URL, and getQueryParameter decodes it
        // back.
        assertTrue(url.toString().contains("channel=demo%20app"));

        // newIntent on the live screen reloads its view with the new extras, here action 1.
        controller.newIntent(new Intent(host, PointDetailsActivity.class)
                .putExtra(PointManager.getInstance().getKey().getKey_action(), 1));
        assertEquals("1", page(controller.get()).getQueryParameter("action"));
    }

    @Test
    public void pageEventsReachTheScreenAndTheListener() {
        host.openMainSdk(null);
        PointDetailsActivity screen = opened();
        RewardPointView view = screen.rewardPointView;
        WebView webView = view.getWebView();

        // back goes back in the page first, then leaves
        shadowOf(webView).setCanGoBack(true);
        // Child 0 is the back item; with history, the screen steps back once and stays open.
        view.titleBar.getChildAt(0).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        // With no history left, the same click finishes the screen.
        view.titleBar.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());

        host.openMainSdk(null);
        PointDetailsActivity closing = opened();
        // Child 2 is close, which finishes its screen at once.
        closing.rewardPointView.titleBar.getChildAt(2).performClick();
        assertTrue(closing.isFinishing());

        final List<String> events = new ArrayList<>();
        // This replaces the listener the screen installed, which is why the back and close clicks
        // were checked first.
        view.setOnStatusListener(new StatusListener() {
            @Override
            public Activity getActivity() {
                return null;
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onError(String msg) {
                events.add("error " + msg);
            }

            @Override
            public void onClick(String clickUrl) {
                events.add("click " + clickUrl);
            }
        });
        // Calls the WebView's registered clients directly, as WebView would, to trace each
        // callback into the listener.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Tasks");
        assertEquals("Tasks", view.titleView.getText().toString());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8080/point/index.html");
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://localhost:8080/");
        // The https link is loaded by the WebView and raises no click event; the market link is
        // overridden, reported and handed to the system.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://localhost/next"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=a.b"));
        // Events arrive in call order, and the error carries only the description string.
        assertEquals(List.of("finish", "error net::ERR_NAME_NOT_RESOLVED", "click market://details?id=a.b"), events);
        // The handed-off link is started from the screen, because it is the view's context.
        Intent handedOff = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOff.getAction());
        assertEquals("market://details?id=a.b", handedOff.getDataString());
    }

    @Test
    public void apkLinkGoesToTheDefaultEngineWhichHandsItToTheSystem() {
        host.openMainSdk(null);
        PointDetailsActivity screen = opened();
        // Simulates the WebView meeting a download; only the url reaches the engine.
        shadowOf(screen.rewardPointView.getWebView()).getDownloadListener()
                .onDownloadStart("http://localhost:8080/app.apk", "ua", "", "application/vnd.android.package-archive", 10);

        // No engine was set, so the default FallbackDownloadEngine passed the link to the system
        // instead of downloading it.
        assertTrue(PointManager.getInstance().getCallback() instanceof FallbackDownloadEngine);
        Intent system = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("http://localhost:8080/app.apk", system.getDataString());
    }

    @Test
    public void settingsAndOaidAreStoredAndReadBack() {
        Context app = RuntimeEnvironment.getApplication();
        // debug false skips the self-check; the settings still go through ConfigStore.
        RewardSdk.getInstance().init(host, "app-7", "key-7", false);
        RewardSdk.getInstance().setUid(42);
        // Cleared first, so the OAID read below must come from attach.
        PointManager.getInstance().setOaid(null);
        RewardSdk.getInstance().attach(host);
        // The OAID callback is asynchronous, and idling runs it before the read.
        Screens.idle();
        String oaid = PointManager.getInstance().getOaid();
        assertEquals(36, oaid.length());
        assertSame(app, PointManager.getInstance().getContext());

        // After the reset, a fresh PointManager holds only stored values, so matching them proves
        // they were persisted, OAID included.
        Screens.reset();
        ConfigStore.getInstance().init(app);
        PointManager fresh = PointManager.getInstance();
        assertEquals("app-7", fresh.getAppId());
        assertEquals("key-7", fresh.getAppSecret());
        assertEquals(42, fresh.getUid());
        assertEquals(oaid, fresh.getOaid());
    }

    @Test
    public void phoneStateIsAskedOnceAndTheGrantedImeiReloadsThePage() {
        host.openMainSdk(null);
        PointDetailsActivity screen = opened();
        // The first load asked for READ_PHONE_STATE.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        screen.rewardPointView.load();
        // A second load does not ask again, since the last request is still the same object.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        // Grants the permission and gives the telephony service a device id before the result is
        // delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The screen passes the result on to its view, which reloads with the granted IMEI.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", page(screen).getQueryParameter("imei"));
    }

    @Test
    public void debugInitRunsTheSelfCheck() {
        ShadowLog.clear();
        RewardSdk.getInstance().init(host, "app", "key", true);
        // debug true runs checkPermissions, which logs under the PointSdk tag.
        assertFalse(ShadowLog.getLogsForTag("PointSdk").isEmpty());
        // A Key is available after the self-check, even though no native library supplies the
        // strings.
        assertNotNull(PointManager.getInstance().getKey());
    }
}
