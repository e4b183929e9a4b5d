/*
 * Host stand-in that starts the app: Robolectric opens the manifest's launcher activity as
 * Android would, with a signed package and the checkApp stand-in answering, and this prints
 * which screen was reached and what its WebView loaded. Run it with the README's start command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Builds the manifest's launcher activity, idles the main looper until that activity starts
 * another activity or shows a dialog, and then builds only that next activity itself, where
 * Android would run every started screen on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppHost.sign(context, AppHost.CERTIFICATE);
        try (CheckAppServer server = new CheckAppServer("1.16", CheckAppServer.checkSumOf(AppHost.CERTIFICATE, "1.16"))) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity intro = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("[start] launcher: " + intro.getClass().getName());
            AppHost.runUntil(() -> shadowOf(intro).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
            Intent next = shadowOf(intro).getNextStartedActivity();
            if (next == null) {
                AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("[start] stayed on the intro screen; alert: "
                        + (alert == null ? "none" : shadowOf(alert).getMessage()));
                return;
            }
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            WebView webView = main.findViewById(kr.co.talvania.R.id.webView);
            System.out.println("[start] screen reached: " + main.getClass().getName());
            System.out.println("[start] WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("[start] user agent: " + webView.getSettings().getUserAgentString());
        }
    }
}
