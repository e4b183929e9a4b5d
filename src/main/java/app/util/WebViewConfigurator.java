/*
 * Applies one fixed set of WebView settings: JavaScript, DOM storage and database, file and
 * location access, multiple windows, no cache, a single-column layout and a fixed text zoom. It
 * also builds the user agent from a saved base plus a suffix, turns on remote debugging only for
 * debuggable builds, and on Lollipop and later blocks mixed content while accepting cookies,
 * including third-party ones. configure is meant to run on each WebView before it loads pages.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.common.AppConstants;

public class WebViewConfigurator {
    private static class SingletonHolder {
        private static final WebViewConfigurator INSTANCE = new WebViewConfigurator();
    }

    public static WebViewConfigurator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void configure(WebView wv) {

        wv.setInitialScale(1);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);

        wv.getSettings().setDomStorageEnabled(true);

        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setGeolocationEnabled(true);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.getSettings().setSupportMultipleWindows(true);

        // database
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setDatabasePath(wv.getContext().getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Saves the WebView's own default user agent only when none is stored. Because the base is
        // captured before any suffix is added, repeated calls append the suffix once rather than
        // stacking it.
        if (AppPrefs.getInstance(wv.getContext()).getUserAgent().equals("")) {

            AppPrefs.getInstance(wv.getContext()).setUserAgent(wv.getSettings().getUserAgentString());

        }

        wv.getSettings().setUserAgentString(AppPrefs.getInstance(wv.getContext()).getUserAgent() + AppConstants.getUserAgentSuffix(wv.getContext()));

        int sdk = Build.VERSION.SDK_INT;
        wv.getSettings().setDisplayZoomControls(false);

        ApplicationInfo appInfo = wv.getContext().getApplicationInfo();
        // Reads the application's debuggable flag, so WebView content debugging is enabled only in
        // builds marked debuggable.
        boolean isDebuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;           // 디버깅 모드여부를 구분하는 값

        if (isDebuggable) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // zoom
        wv.getSettings().setTextZoom(100);

        // Mixed content is refused outright, and this WebView accepts third-party cookies as well
        // as first-party ones.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            // 웹뷰 혼합 콘텐츠 동작 수정
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            // CookieManager 재설정
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(wv, true);
        }
    }
}
