/*
 * Host stand-in for the system WebView provider (Chromium), which Robolectric lacks: only the
 * provider's statics, whose parseFileChooserResult turns a file chooser's result into the Uris
 * handed to the page (the picked file, or the files of its ClipData; nothing when cancelled).
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

public final class HostWebView {

    private HostWebView() {
    }

    public static void install() {
        ClassLoader loader = HostWebView.class.getClassLoader();
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> "parseFileChooserResult".equals(method.getName())
                        ? parseResult((int) args[0], (Intent) args[1]) : null);
        Object provider = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> "getStatics".equals(method.getName()) ? statics : null);
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", provider);
    }

    public static void uninstall() {
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);
    }

    private static Uri[] parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        if (intent.getClipData() != null) {
            Uri[] uris = new Uri[intent.getClipData().getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = intent.getClipData().getItemAt(i).getUri();
            }
            return uris;
        }
        return intent.getData() == null ? null : new Uri[]{intent.getData()};
    }
}
