/*
 * Serves the page's file input with one chooser that offers document pickers plus a camera app.
 * Both the current and the older WebView entry point store their callback and then share
 * openChooser; attach() must run first, because the chooser takes its context from the attached
 * WebView.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a chooser of files plus a camera capture for the page's file input. MainActivity's
 * onActivityResult hands the result back: request 3003 to uploadMessageAboveL, 3002 to
 * uploadMessage. A camera photo is written to cameraImageUri.
 */
public class ChromeClient extends WebChromeClient {

    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    public Uri cameraImageUri;

    private WebView webView;

    public void attach(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        openChooser(3003);
        // Returning true tells WebView that the app took the request, so the stored callback must
        // later receive a value.
        return true;
    }

    /**
     * Android 5.0 미만의 WebView가 호출한다
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        openChooser(3002);
    }

    private void openChooser(int requestCode) {
        Context context = webView.getContext();
        // A new timestamped name for each chooser, so each capture gets its own file in the app's
        // external pictures folder.
        File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "upload_" + System.currentTimeMillis() + ".jpg");
        cameraImageUri = Uri.fromFile(photo);

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a content URI from the FileProvider, with write access
        // granted by the flag below.
        camera.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, "kr.co.talvania.app.provider", photo));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent files = new Intent(Intent.ACTION_GET_CONTENT);
        files.addCategory(Intent.CATEGORY_OPENABLE);
        files.setType("*/*");

        Intent chooser = Intent.createChooser(files, null);
        // EXTRA_INITIAL_INTENTS puts the camera option next to the file pickers in the same
        // chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        ((Activity) context).startActivityForResult(chooser, requestCode);
    }
}
