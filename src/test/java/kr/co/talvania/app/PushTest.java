/*
 * Feeds FCM-style data messages into the app's messaging service and inspects the notification it
 * posts. The title and message arrive URL-encoded and are shown decoded. An image URL that loads
 * yields a big-picture style, while one that fails yields big text. Tapping the notification opens
 * the main activity carrying the link, and the stored badge count rises by one per push. A token
 * refresh is checked to land in the app preferences.
 */
package kr.co.talvania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import app.util.AppPrefs;
import kr.co.talvania.app.gms.FCMClientService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    /** FCM delivers a message with these data to the app's service; returns the notification it posts. */
    private Notification push(String title, String image) {
        // Every push carries the same encoded message and link; only the title and the image URL
        // vary between tests.
        Intent message = new Intent(app, FCMClientService.class)
                .putExtra("title", title)
                .putExtra("message", "%EC%98%A4%EB%8A%98%EC%9D%98+%EC%B6%94%EC%B2%9C")
                .putExtra("link", "https://shop.example/event.do")
                .putExtra("image", image);
        // startCommand hands the intent to the service as a delivered message. The notification is
        // then read back by id 0 from the shadow notification manager.
        Robolectric.buildService(FCMClientService.class, message).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getNotification(0);
    }

    @Test
    public void pushWithAnImagePostsABigPictureThatOpensTheLink() throws Exception {
        // A 40 by 20 PNG is served from a loopback HTTP server on a port the system picks (port
        // 0). This gives the service a real image to download.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/banner.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        Notification shown;
        try {
            shown = push("%EC%83%88+%EC%B1%85", "http://127.0.0.1:" + images.getAddress().getPort() + "/banner.png");
        } finally {
            // The server is stopped in finally so that a failing push does not leave it bound.
            images.stop(0);
        }

        assertEquals("새 책", shadowOf(shown).getContentTitle().toString());
        assertEquals("오늘의 추천", shadowOf(shown).getContentText().toString());
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // The tap intent must be an immutable PendingIntent that targets MainActivity with the
        // link as an extra.
        assertTrue(shadowOf(shown.contentIntent).isImmutable());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://shop.example/event.do", open.getStringExtra("link"));
        // In a fresh app the badge count goes from 0 to 1 after one push.
        assertEquals(1, AppPrefs.getInstance(app).getBadgeCount());
    }

    @Test
    public void pushWhoseImageDoesNotLoadPostsBigText() {
        AppPrefs.getInstance(app).setBadgeCount(2);
        // The title holds a bare percent sign, which is not valid URL encoding, and it comes back
        // unchanged. The test relies on the image at this loopback address failing to load.
        Notification shown = push("100% 적립", "http://127.0.0.1:9/missing.png");
        assertEquals("100% 적립", shadowOf(shown).getContentTitle().toString());
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("오늘의 추천", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // A stored badge count of 2 becomes 3 after this push.
        assertEquals(3, AppPrefs.getInstance(app).getBadgeCount());
    }

    @Test
    public void newTokenIsStored() {
        // setupService creates the service, and onNewToken is called on it directly.
        Robolectric.setupService(FCMClientService.class).onNewToken("token-2");
        assertEquals("token-2", AppPrefs.getInstance(app).getToken());
    }
}
