/*
 * Drives the main screen's web view client through handleUrl with app-scheme links, intent and
 * mailto URIs, and plain pages. It then checks what each URL changed: stored preferences, the web
 * view's user agent, a tab title or badge, or the next activity started. A true return means the
 * client took the URL over, and false leaves loading to the web view. Each test begins from a
 * fresh app and a main activity set up as for a user who already allowed notifications and
 * answered the push consent.
 */
package kr.co.talvania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppPrefs;
import kr.co.talvania.R;

@RunWith(RobolectricTestRunner.class)
public class MainWebViewClientTest {

    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
        activity = TestSupport.consentedMain(app, new Intent(app, MainActivity.class)).get();
    }

    /**
     * Calls the client directly, as the web view would on navigation, and returns whether the
     * client handled the URL.
     */
    private boolean open(String url) {
        return activity.webViewClient.handleUrl(activity.webView, url);
    }

    /** An app on the device that answers the intent this URL stands for. */
    private void install(String url) throws Exception {
        // Registers a fake handler so the package manager resolves the intent parsed from the URL
        // with the intent scheme. Without it, no activity answers that intent.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.other.app";
        handler.activityInfo.name = "com.other.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME), handler);
    }

    private Intent started() {
        // Pops the next started activity from the shadow's queue, or gives null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appLinksChangeSettingsAndTabs() {
        assertTrue(open("talvania://setting?pushyn=y"));
        // The settings are checked only after the main looper has run its queued work, so the
        // check also covers anything the client posted there.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.getInstance(app).isPushEnabled());
        // The push setting is reflected at the end of the user agent, with an uppercase Y.
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith("pushyn=Y)"));

        BottomNavigationView tabs = activity.findViewById(R.id.tabs);
        // The URL-encoded name arrives decoded, becomes the second tab's title and is also stored
        // as the my-story preference.
        assertTrue(open("talvania://mystory?name=" + "%EB%82%B4%20%EC%84%9C%EC%9E%AC"));
        assertEquals("내 서재", tabs.getMenu().getItem(1).getTitle().toString());
        assertEquals("내 서재", AppPrefs.getInstance(app).getMyStory());

        assertTrue(open("talvania://badge?value=7"));
        assertEquals(7, tabs.getBadge(R.id.cart).getNumber());

        assertTrue(open("talvania://exBrowser?targetUrl=shop.example/notice.do"));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/notice.do", browser.getDataString());
    }

    @Test
    public void otherAppsAndTheBrowserOpenOutsideTheApp() throws Exception {
        // The package named in the intent URI is not installed, so the client opens a market
        // search for that package name instead.
        assertTrue(open("intent://scan/#Intent;scheme=zxing;package=com.missing.app;end"));
        assertEquals("market://search?q=pname:com.missing.app", started().getDataString());

        install("mailto:help@shop.example");
        assertTrue(open("mailto:help@shop.example"));
        Intent mail = started();
        assertEquals("mailto:help@shop.example", mail.getDataString());
        // The mailto intent is started with the browsable category added.
        assertTrue(mail.hasCategory(Intent.CATEGORY_BROWSABLE));

        // With the appblank fragment the page opens outside the app without its fragment, and the
        // activity keeps running.
        install("https://shop.example/terms.do#appblank");
        assertTrue(open("https://shop.example/terms.do#appblank"));
        assertEquals("https://shop.example/terms.do", started().getDataString());
        assertFalse(activity.isFinishing());

        // With the appblankkill fragment the page also opens outside without its fragment, and the
        // main activity finishes.
        install("https://shop.example/out.do#appblankkill");
        assertTrue(open("https://shop.example/out.do#appblankkill"));
        assertEquals("https://shop.example/out.do", started().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesStayInTheWebViewAndBlankIsIgnored() throws Exception {
        // about:blank is reported as handled, yet nothing is started, as the final assertNull
        // confirms.
        assertTrue(open("about:blank"));
        install("https://shop.example/front/main.do");
        // A plain page stays in the web view even though an outside app could answer it.
        assertFalse(open("https://shop.example/front/main.do"));
        assertFalse(open("talvania2://unknown"));
        assertNull(started());
    }
}
