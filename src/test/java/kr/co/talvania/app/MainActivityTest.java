/*
 * Robolectric tests of MainActivity on a fresh app; most cases start it through
 * TestSupport.consentedMain. They cover WebView setup and the first load, how page URLs select
 * bottom tabs and how tabs load pages, deep links and the badge reset, the first-start
 * notification permission and push consent, the store update offer, back navigation, the loading
 * dialog, and the debug shake menu that opens the server settings.
 */
package kr.co.talvania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selviza.framework.permission.GPPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;

import app.common.AppConstants;
import app.ui.BaseDialog;
import app.util.AppPrefs;
import kr.co.talvania.R;
import kr.co.talvania.app.utils.AppSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set as the server mode so the first load can be checked against it; its path is also a gate
     * path, on which the tab bar hides.
     */
    private static final String SERVER = "https://demo2.devapp.example/common/loginMobileGateNew.do";

    private Application app;
    private AppPrefs prefs;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
        prefs = AppPrefs.getInstance(app);
    }

    private MainActivity main() {
        return TestSupport.consentedMain(app, new Intent(app, MainActivity.class)).get();
    }

    private static BottomNavigationView tabs(MainActivity activity) {
        return activity.findViewById(R.id.tabs);
    }

    @Test
    public void mainScreenConfiguresTheWebViewAndLoadsTheServer() {
        prefs.setServerMode(SERVER);
        MainActivity activity = main();
        // Lets work posted during start-up, such as the first load, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.webView);

        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The suffix was built while the token was still empty and push was off, although the
        // token is filled in later, as checked below.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" TalvaniaApp(android;token=;pushyn=N)"));
        assertEquals(SERVER, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(tabs(activity).getBadge(R.id.cart));
        assertFalse(prefs.getToken().isEmpty());
        // The stored token is the Firebase instance id token.
        assertEquals(prefs.getToken(), FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken());
    }

    @Test
    public void pageTypesSelectTabsAndTabsLoadTheirPagesOnce() {
        MainActivity activity = main();
        WebView webView = activity.webView;
        BottomNavigationView tabs = tabs(activity);

        activity.webViewClient.onPageFinished(webView, SERVER);
        assertEquals(View.GONE, tabs.getVisibility());

        activity.webViewClient.onPageFinished(webView, "https://shop.example/front/main.do?x=1");
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(tabs.getMenu().findItem(R.id.home).isChecked());
        assertEquals("https://shop.example", prefs.getBaseUrl());

        // Selecting a tab loads the base URL plus its path from TAB_PATHS; index 3 is the cart.
        tabs.setSelectedItemId(R.id.cart);
        String cart = "https://shop.example" + AppConstants.TAB_PATHS[3];
        assertEquals(cart, shadowOf(webView).getLastLoadedUrl());
        activity.webViewClient.onPageFinished(webView, cart);
        assertTrue(tabs.getMenu().findItem(R.id.cart).isChecked());

        // Without a finished page the cart tab is still marked selected, so choosing it again
        // loads nothing new.
        webView.loadUrl("https://shop.example/product/1.do");
        tabs.setSelectedItemId(R.id.cart);
        assertEquals("https://shop.example/product/1.do", shadowOf(webView).getLastLoadedUrl());

        activity.webViewClient.onPageFinished(webView, "https://shop.example/mystory/myBook/recentBooklist.do");
        assertTrue(tabs.getMenu().findItem(R.id.recent).isChecked());
        activity.webViewClient.onPageFinished(webView, "https://shop.example/product/1.do");
        // A page that matches no tab path leaves the items uncheckable, so no tab shows as
        // selected.
        assertFalse(tabs.getMenu().findItem(R.id.recent).isCheckable());
    }

    @Test
    public void linksIntoTheAppAreLoadedAndResetTheBadge() {
        prefs.setBadgeCount(4);
        ActivityController<MainActivity> controller = TestSupport.consentedMain(app,
                new Intent(app, MainActivity.class).putExtra("link", "www.shop.example/event.do"));
        WebView webView = controller.get().webView;
        assertEquals("http://www.shop.example/event.do", shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, prefs.getBadgeCount());

        // Custom-scheme links with http// or https// after the scheme become the matching web URL.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("talvania://http//shop.example/a.do")));
        assertEquals("http://shop.example/a.do", shadowOf(webView).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("talvania://https//shop.example/b.do")));
        assertEquals("https://shop.example/b.do", shadowOf(webView).getLastLoadedUrl());
        // An openurl link carries the encoded target in its url parameter.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("talvania://openurl?url=" + Uri.encode("https://shop.example/c.do?id=1"))));
        assertEquals("https://shop.example/c.do?id=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void firstStartAsksNotificationPermissionThenStoresTheConsent() {
        // Built without TestSupport so the first-start flow runs: permission request first, then
        // the consent dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.answerPermissions(activity, true);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("푸시수신동의 안내", shadowOf(consent).getTitle().toString());
        // Agreeing records a time, turns push on and changes the User-Agent suffix to pushyn=Y.
        TestSupport.click(consent, DialogInterface.BUTTON_POSITIVE);

        assertTrue(prefs.getPushAgreeTime() > 0);
        assertTrue(prefs.isPushEnabled());
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith("pushyn=Y)"));
    }

    @Test
    public void refusedNotificationPermissionAsksNoConsent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.answerPermissions(activity, false);
        // A refusal skips the consent dialog entirely, and the agree time stays at its default 0.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, prefs.getPushAgreeTime());
    }

    @Test
    public void updateOfferOpensTheStoreOrRemembersTheVersion() {
        MainActivity activity = main();
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        store.setUpdateAvailable(117);
        AppUpdateInfo update = store.getAppUpdateInfo().getResult();

        // Called by reflection with the fake store's info, so no real store lookup takes place.
        ReflectionHelpers.callInstanceMethod(activity, "handleUpdateInfo", ClassParameter.from(AppUpdateInfo.class, update));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_update_message), shadowOf(offer).getMessage().toString());
        TestSupport.click(offer, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=kr.co.talvania", shadowOf(activity).getNextStartedActivity().getDataString());

        ReflectionHelpers.callInstanceMethod(activity, "handleUpdateInfo", ClassParameter.from(AppUpdateInfo.class, update));
        TestSupport.click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Declining is remembered in the SETTING preferences, not in AppPrefs.
        assertEquals("1.16", app.getSharedPreferences("SETTING", Context.MODE_PRIVATE).getString("updateLastNo", null));
    }

    @Test
    public void backGoesThroughHistoryThenClosesTheApp() {
        MainActivity activity = main();
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        // With history present, back steps the WebView back once and keeps the activity open.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogShowsWhilePagesLoadUntilTheyFinishOrFail() {
        MainActivity activity = main();
        activity.webViewClient.onPageStarted(activity.webView, SERVER, null);
        // The loading dialog is a BaseDialog that contains the loading image view.
        BaseDialog loading = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.iv_loading));
        activity.webViewClient.onPageFinished(activity.webView, SERVER);
        assertFalse(loading.isShowing());

        activity.webViewClient.onPageStarted(activity.webView, SERVER, null);
        // A proxy that answers false to every call, so isForMainFrame reports false: an error in a
        // subframe still hides the dialog.
        WebResourceRequest subFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        activity.webViewClient.onReceivedError(activity.webView, subFrame, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shakingADebuggableBuildOpensAppSettingsThatSwitchTheServer() {
        // The debug menu is tested on a debuggable build, so the flag is set before the activity
        // starts.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        MainActivity activity = main();
        // Readings of 0, 10 and 0 on two axes make one quick jolt, which the detector takes as a
        // shake.
        for (float shake : new float[]{0, 10, 0}) {
            shadowSensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{shake, shake, 0}).build());
        }
        // The first menu item opens AppSettingActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());

        AppSettingActivity screen = Robolectric.buildActivity(AppSettingActivity.class, settings).setup().get();
        ListView list = screen.findViewById(R.id.server_list);
        // The two default servers are listed, with the first checked as the default mode.
        assertEquals(2, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(1);
        assertEquals(list.getItemAtPosition(1), prefs.getServerMode());

        ((EditText) screen.findViewById(R.id.server_input)).setText(SERVER);
        screen.findViewById(R.id.server_add).performClick();
        // Adding appends to the stored list, giving three entries.
        assertEquals(3, prefs.getServerList().size());
        shadowOf(list).performItemClick(2);
        // A fresh main screen loads the newly chosen server.
        assertEquals(SERVER, shadowOf(main().webView).getLastLoadedUrl());
    }
}
