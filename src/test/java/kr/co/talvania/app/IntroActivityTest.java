/*
 * Robolectric tests of the intro screen's gate: a rooted device, a checksum the server refuses and
 * an unreachable server all end in the root alert that closes the app, while an accepted build
 * opens the main screen with the launch extras. A CheckAppServer stub counts requests, showing
 * whether the server was asked at all.
 */
package kr.co.talvania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.AppHost;
import host.CheckAppServer;
import kr.co.talvania.R;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
        // Signs the test app with the certificate the accepted checksum is built from.
        AppHost.sign(app, AppHost.CERTIFICATE);
    }

    private IntroActivity launch() {
        return Robolectric.buildActivity(IntroActivity.class,
                new Intent(app, IntroActivity.class).putExtra("link", "https://shop.example/event")).setup().get();
    }

    /** Waits for the alert, checks it, confirms it and checks that the app closes. */
    private void assertRootAlertCloses(IntroActivity intro) throws Exception {
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_root_message), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the click's effect on the activity is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());
        // No next activity means the alert closed the app without moving on to the main screen.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void rootedDeviceGetsTheAlertAndNoServerCall() throws Exception {
        // test-keys in the build tags makes RootChecker report a rooted device.
        ShadowBuild.setTags("test-keys");
        try (CheckAppServer server = new CheckAppServer("1.16", CheckAppServer.checkSumOf(AppHost.CERTIFICATE, "1.16"))) {
            IntroActivity intro = launch();
            assertRootAlertCloses(intro);
            // Three seconds of virtual time covers any delayed start, so zero requests means the
            // server was never called.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, server.requests.get());
        }
    }

    @Test
    public void acceptedBuildOpensMainWithLaunchExtrasAfterTheIntro() throws Exception {
        try (CheckAppServer server = new CheckAppServer("1.16", CheckAppServer.checkSumOf(AppHost.CERTIFICATE, "1.16"))) {
            long start = SystemClock.uptimeMillis();
            IntroActivity intro = launch();
            assertTrue(AppHost.runUntil(() -> shadowOf(intro).peekNextStartedActivity() != null));
            // The intro stays up for at least 1500 ms of virtual time before the main screen
            // starts.
            assertTrue(SystemClock.uptimeMillis() - start >= 1500);
            Intent main = shadowOf(intro).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("https://shop.example/event", main.getStringExtra("link"));
            assertEquals(1, server.requests.get());
        }
    }

    @Test
    public void refusedChecksumGetsTheAlert() throws Exception {
        // A checksum built from other bytes than the signing certificate: the server is asked once
        // and the build is still refused.
        try (CheckAppServer server = new CheckAppServer("1.16", CheckAppServer.checkSumOf(new byte[]{1, 2, 3}, "1.16"))) {
            assertRootAlertCloses(launch());
            assertEquals(1, server.requests.get());
        }
    }

    @Test
    public void unreachableServerGetsTheAlert() throws Exception {
        // Opening and closing the stub at once leaves nothing listening, so the intro's request
        // fails.
        new CheckAppServer("1.16").close();
        assertRootAlertCloses(launch());
    }
}
