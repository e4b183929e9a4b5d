/*
 * Routes every WebView navigation and tracks which page the main screen is showing. Each URL the
 * WebView tries to load goes through handleUrl, which does one of three things: hands the URL to
 * another app, acts on the app's own custom-scheme commands (push setting, file download,
 * my-story, badge, external browser), or lets the WebView load it. When a page finishes, cookies
 * are persisted, the URL is classified into a PageType and reported through the PageEventListener,
 * and the loading dialog shown in onPageStarted is dismissed. The webView field is set only by
 * handleUrl and read later by jsCallback, so that callback relies on an earlier navigation.
 */
package kr.co.talvania.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.AppConstants;
import app.util.AppPrefs;
import app.util.FileDownloader;
import app.util.ProgressDialogHelper;
import permission.JsResultCallback;
import util.AppLogger;

public class MainWebViewClient extends WebViewClient {
    protected static final String TAG = MainWebViewClient.class.getSimpleName();

    /**
     * Page categories reported to the listener; OTHERS covers any URL that matches none of the
     * known paths.
     */
    public enum PageType {
        GATE_MAIN, HOME, MY_STORY, DELIVERY, CART, RECENT_BOOKS, OTHERS
    }

    private PageEventListener listener;
    private WebView webView;
    /**
     * URL of the last page passed to updatePageType; null until the first page finishes.
     */
    private String currentUrl;

    /**
     * The checks run in order and the first match wins, so a gate URL beats every path test. A URL
     * containing both the my-story sub-main path and /front/main.do becomes MY_STORY, and a URL
     * like .../front/main.do?x=1 becomes HOME.
     */
    private void updatePageType(String url) {
        PageType newType = PageType.OTHERS;

        if (isGateUrl(url)) {
            newType = PageType.GATE_MAIN;
        } else if (url.contains("/mystory/subMain/subMainForm.do")) {
            newType = PageType.MY_STORY;
        } else if (url.contains("/mystory/ordrInfo/ordrDlvrList.do")) {
            newType = PageType.DELIVERY;
        } else if (url.contains("/order/findSpbkBookList.do")) {
            newType = PageType.CART;
        } else if (url.contains("/mystory/myBook/recentBooklist.do")) {
            newType = PageType.RECENT_BOOKS;
        } else if (url.contains("/front/main.do")) {
            newType = PageType.HOME;
        }

        // The listener hears about every finished page, even when the type is unchanged.
        // currentUrl is updated after the callback, so a listener that calls getCurrentUrl still
        // sees the previous URL.
        if (listener != null) listener.onPageTypeChanged(newType, url);
        currentUrl = url;
    }

    /**
     * Substring match against each entry of AppConstants.GATE_URLS; an empty list gives false.
     */
    private boolean isGateUrl(String url) {
        for (String gateUrl : AppConstants.GATE_URLS) {
            if (url.contains(gateUrl)) return true;
        }
        return false;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * URL Intent Filter
     * ---------------------------------------------------------------------------------------------
     */
    public boolean handleUrl(WebView view, String urlString) {
        // Stored so that jsCallback can later run script in this WebView.
        webView = view;

        Log.d("MainWebViewClient", "commonShouldOverrideUrlLoading url : " + urlString);

        // Returning true drops blank-page loads, so the WebView stays on its current page.
        if (urlString.equals("about:blank")) return true;

        try {
            Intent intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);

            String scheme = intent.getScheme();
            // A null result means no installed activity can handle the intent, which sends control
            // into the store, custom-command or WebView branches below.
            ResolveInfo info = view.getContext().getPackageManager().resolveActivity(intent, 0);

            if (info == null) {
                String packageName = intent.getPackage();
                Log.d(TAG, "this scheme : " + scheme + ", packageName is null[" + (packageName == null) + "]");

                // When an intent names a package that is not installed, the user is sent to a
                // store search for that package name, and the WebView never loads the link.
                if (packageName != null) {
                    Log.d(TAG, "App not process this package : scheme [" + packageName + "]");

                    try {
                        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
                        market.addCategory(Intent.CATEGORY_BROWSABLE);
                        view.getContext().startActivity(market);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    return true;
                } else if (scheme.equals("talvania")) {
                    Uri uri = Uri.parse(intent.getDataString());

                    if (uri.getHost().equals("setting")) {
                        String push = uri.getQueryParameter("pushyn");

                        // Without pushyn the setting command ends here, and the remaining hosts
                        // are not checked.
                        if (push == null) {
                            return true;
                        } else {

                            // Only a case-insensitive Y enables push; any other value disables it.
                            // A local broadcast then tells in-app receivers that the preference
                            // changed.
                            AppPrefs.getInstance(view.getContext()).setPushEnabled("Y".equals(push.toUpperCase()));

                            Intent receiver = new Intent(AppConstants.ACTION_PUSH_SETTING_CHANGED);
                            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(receiver);
                        }
                    }

                    if (uri.getHost().equals("filedownload")) {

                        AppLogger.debug("filedownload", uri.getQueryParameter("param"));

                        String param = uri.getQueryParameter("param");

                        // param is a JSON object with csrfToken and requestedFile, the shape built
                        // by jsCallback's script. Both values are set on the shared downloader
                        // before start. A missing key throws JSONException, and nothing is
                        // downloaded.
                        if (!TextUtils.isEmpty(param)) {
                            try {
                                JSONObject jsonObject = new JSONObject(param);
                                FileDownloader.getInstance().csrfToken = jsonObject.getString("csrfToken");
                                FileDownloader.getInstance().requestedFile = jsonObject.getString("requestedFile");
                                FileDownloader.getInstance().start(view.getContext());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    if (uri.getHost().equals("mystory")) {
                        String name = uri.getQueryParameter("name");

                        if (listener != null) listener.onMyStoryOpened(name);
                    }

                    // The value parameter is parsed as a decimal int before it reaches the
                    // listener.
                    if (uri.getHost().equals("badge")) {
                        String badge = uri.getQueryParameter("value");

                        // 배지 갯수 세팅
                        if (listener != null) listener.onBadgeCount(Integer.parseInt(badge));
                    }

                    if (uri.getHost().equals("exBrowser")) {
                        String targetUrl = uri.getQueryParameter("targetUrl");
                        if (!targetUrl.startsWith("http")) {
                            targetUrl = "https://" + targetUrl;
                        }

                        Intent exBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));

                        view.getContext().startActivity(exBrowser);
                    }

                    return true;
                } else {
                    // An unresolvable URL with no package and a foreign scheme falls through to
                    // the WebView.
                    Log.d(TAG, "package is null : scheme [" + intent.getDataString() + "]");
                    return false;
                }
            } else if (!"http".equals(scheme) && !"https".equals(scheme)) {
                Log.d(TAG, "http/https expect scheme : " + scheme);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                // If the launch fails, control falls through to the #appblank checks and then
                // returns false.
                try {
                    view.getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                }
            }
        } catch (URISyntaxException e) {
            // URLs that cannot be parsed are left for the WebView to load.
            return false;
        }

        // Resolvable web URLs reach this point. #appblankkill must be checked before #appblank,
        // because #appblank is a prefix of it. The kill form opens the URL, with the marker
        // removed, in an external viewer and then finishes the hosting Activity.
        if (urlString.contains("#appblankkill")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlString.replace("#appblankkill", "")));
            view.getContext().startActivity(intent);
            ((Activity) view.getContext()).finish();
            return true;
        } else if (urlString.contains("#appblank")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlString.replace("#appblank", "")));
            view.getContext().startActivity(intent);
            return true;
        }

        // Returning false lets the WebView load the URL itself.
        return false;
    }

    /**
     * Both overloads, the request-based one for newer platforms and the String one for older ones,
     * share handleUrl, so URL rules live in one place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    /**
     * On grant, runs page script that reads the CSRF token and the file directory and name from
     * page fields with jQuery, then navigates to the filedownload command that handleUrl turns
     * into a FileDownloader start. It uses the WebView stored by the last handleUrl call; denial
     * does nothing.
     */
    JsResultCallback jsCallback = new JsResultCallback() {
        @Override
        public void onGranted() {
            webView.evaluateJavascript("javascript:(function(){" +
                    "var e={csrfToken:$('#csrfTokenGenValue').val(),requestedFile:$('#fileDir').val()+$('#fileName').val()};" +
                    "location.href='talvania://filedownload?param='+JSON.stringify(e);})();", null);
        }

        @Override
        public void onDenied(List<String> list) {
        }
    };

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
        Log.d(TAG, "Form Resubmittion");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Cookies set by each page are written to persistent storage: before Lollipop through
        // CookieSyncManager, later through CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        updatePageType(url);
        ProgressDialogHelper.getInstance().dismiss();

        AppLogger.info(TAG, "URL::" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The context is cast to Activity, so this client needs a WebView created with an Activity
        // context. The dialog is closed in onPageFinished or the error callbacks.
        ProgressDialogHelper.getInstance().show((Activity) view.getContext());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        ProgressDialogHelper.getInstance().dismiss();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // The loading dialog is closed here because the load is cancelled just below.
        ProgressDialogHelper.getInstance().dismiss();

        // 인증서 오류가 있는 연결은 거부한다.
        handler.cancel();

        Log.d(TAG, "SSL Error ::" + error.toString());
    }

    /**
     * Implemented by the screen that hosts the WebView; every callback is skipped while no
     * listener is set.
     */
    public interface PageEventListener {
        void onPageTypeChanged(PageType type, String url);

        void onMyStoryOpened(String name);

        void onBadgeCount(int count);
    }

    /**
     * Returns the URL of the last finished page, or null before any page has finished.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setListener(PageEventListener l) {
        listener = l;
    }
}
