/*
 * Exercises the main activity's file chooser for web pages. onShowFileChooser starts a chooser for
 * result with request code 3003, offering a content picker and a camera capture that writes to a
 * content URI. The activity's result handling then passes the picked URI, the camera photo, or
 * null on cancel to the page's callback. HostWebView is installed before each test and uninstalled
 * after it.
 */
package kr.co.talvania.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.HostWebView;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private MainActivity activity;
    /**
     * Each answer the page callback receives is appended here. The list size shows how many times
     * the callback ran, and a null entry shows a cancel.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private final ValueCallback<Uri[]> page = answers::add;

    @Before
    public void setUp() {
        Application app = TestSupport.freshApp();
        activity = TestSupport.consentedMain(app, new Intent(app, MainActivity.class)).get();
        HostWebView.install();
    }

    @After
    public void tearDown() {
        HostWebView.uninstall();
    }

    private IntentForResult chooseFile() {
        // Passes null as the file chooser params.
        activity.chromeClient.onShowFileChooser(activity.webView, page, null);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3003, chooser.requestCode);
        return chooser;
    }

    @Test
    public void pickedFileGoesBackToThePage() {
        IntentForResult chooser = chooseFile();
        Intent files = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        Uri picked = Uri.parse("content://media/external/file/7");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }

    @Test
    public void cameraPhotoIsScaledAndGoesBackToThePage() throws Exception {
        IntentForResult chooser = chooseFile();
        // The camera capture is the first of the chooser's initial intents, and its output extra
        // is a content-scheme URI.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // The path of cameraImageUri is used as a file path to write a 3000 by 1500 JPEG, standing
        // where the camera's photo would be.
        Uri photo = activity.chromeClient.cameraImageUri;
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera result carries no data intent, so the photo can only be found through
        // cameraImageUri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        assertArrayEquals(new Uri[]{photo}, answers.get(0));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        // The 3000-pixel-wide photo comes back 1000 pixels wide, measured by a bounds-only decode.
        assertEquals(1000, size.outWidth);
    }

    @Test
    public void cancelSendsNothing() {
        IntentForResult chooser = chooseFile();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancel still calls back exactly once, with null, and the stored callback is cleared.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertNull(activity.chromeClient.uploadMessageAboveL);
    }
}
