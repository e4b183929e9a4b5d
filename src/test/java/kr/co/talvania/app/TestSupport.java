package kr.co.talvania.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.selviza.framework.permission.GPPermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import app.util.AppPrefs;
import app.util.FileDownloader;
import app.util.ProgressDialogHelper;
import util.AppInfo;
import util.DeviceIds;
import util.ShakeDetector;

final class TestSupport {

    private TestSupport() {
    }

    /** The app's singletons outlive a test's Application: start each test from none, as a new process would. */
    static Application freshApp() {
        for (Class<?> singleton : Arrays.asList(AppPrefs.class, ShakeDetector.class, AppInfo.class,
                DeviceIds.class, ProgressDialogHelper.class)) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setField(FileDownloader.getInstance(), "downloadDir", null);
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance(app);
        return app;
    }

    /** The main screen of a user who allowed notifications and answered the push consent before. */
    static ActivityController<MainActivity> consentedMain(Application app, Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppPrefs.getInstance(app).setPushAgreeTime(new Date());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Clicks a dialog button and lets the main thread run its click. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the permission screen that {@code from} started, answers every permission it asked for and returns them. */
    static String[] answerPermissions(Activity from, boolean grant) {
        Intent started = shadowOf(from).getNextStartedActivity();
        GPPermissionActivity screen = Robolectric.buildActivity(GPPermissionActivity.class, started).setup().get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(from.getApplication()).grantPermissions(asked);
        }
        screen.onRequestPermissionsResult(10, asked, results);
        return asked;
    }
}
