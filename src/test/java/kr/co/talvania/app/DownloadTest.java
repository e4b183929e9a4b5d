/*
 * Robolectric tests of file download from the main screen. Each case starts a local HTTP server,
 * fires the WebView's download listener, grants the media permissions, then feeds the page's
 * filedownload link back through the WebViewClient and waits for notification id 1. The success
 * case checks the form body, the cookie, the saved bytes and the notification's tap intent; the
 * other two expect the failure notification when the server is gone or the transfer breaks.
 */
package kr.co.talvania.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Body served by the stub server; the saved file must equal these bytes.
     */
    private static final byte[] REPORT = "%PDF-1.4 report".getBytes(StandardCharsets.US_ASCII);

    private Application app;
    private MainActivity activity;
    private HttpServer server;
    private String url;
    /**
     * volatile because the server handler writes these on the server's thread while the asserts
     * read them on the test thread.
     */
    private volatile String form;
    private volatile String cookie;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshApp();
        activity = TestSupport.consentedMain(app, new Intent(app, MainActivity.class)).get();
        // Port 0 on loopback lets the system pick a free port; the real port is read back to build
        // the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file/download.do", exchange -> {
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // The saved name report.pdf matches this header, not the URL path, which ends in
            // download.do.
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
            exchange.sendResponseHeaders(200, REPORT.length);
            exchange.getResponseBody().write(REPORT);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file/download.do";
        // as on a device, the public Download folder lies in the external storage root
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The success test expects this cookie to arrive with the download request.
        CookieManager.getInstance().setCookie("http://127.0.0.1", "JSESSIONID=abc");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The page starts a download, the storage permission is granted and the page answers with its link. */
    private Notification download() throws Exception {
        // Arguments are URL, user agent, content disposition, MIME type and a length of 0.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "UA", "attachment", "application/pdf", 0);
        // The app asks for the three media-read permissions; true grants them all.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO}, TestSupport.answerPermissions(activity, true));
        // After the grant, script run in the page is expected to answer with a filedownload link.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("talvania://filedownload?param="));

        // The JSON is URI-encoded so that '+', '&', '/' and the space all survive inside one query
        // parameter.
        activity.webViewClient.handleUrl(activity.webView, "talvania://filedownload?param="
                + Uri.encode("{\"csrfToken\":\"t0k+\",\"requestedFile\":\"/files/Q&A 책.pdf\"}"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.AppHost.runUntil(() -> shadowOf(notifications).getNotification(1) != null));
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void grantedDownloadIsSavedAndNotified() throws Exception {
        Notification done = download();

        // The JSON fields come back as a form body: '+' becomes %2B, '/' %2F, '&' %26 and the
        // space '+'.
        assertEquals("csrfToken=t0k%2B&requestedFile=%2Ffiles%2FQ%26A+%EC%B1%85.pdf", form);
        assertEquals("JSESSIONID=abc", cookie);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "exampleapp/report.pdf");
        assertArrayEquals(REPORT, Files.readAllBytes(saved.toPath()));
        assertEquals("다운로드 완료", shadowOf(done).getContentText().toString());
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        // Opening goes through the FileProvider's download path rather than a file URI.
        assertEquals("content://kr.co.talvania.app.provider/download/report.pdf", open.getDataString());
    }

    @Test
    public void serverDownGivesTheFailureNotification() throws Exception {
        // Stopping the server first makes the POST fail to connect.
        server.stop(0);
        Notification failed = download();
        assertEquals("다운로드 실패", shadowOf(failed).getContentText().toString());
        assertNull(failed.contentIntent);
    }

    @Test
    public void transferCutShortGivesTheFailureNotification() throws Exception {
        server.removeContext("/file/download.do");
        server.createContext("/file/download.do", exchange -> {
            // Length 0 means a chunked reply; throwing after the first write leaves the client
            // with a broken stream rather than a clean end.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(REPORT);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        assertEquals("다운로드 실패", shadowOf(download()).getContentText().toString());
    }
}
