/*
 * Checks that AppInfo, DeviceIds, ShakeDetector and DialogHelper give null from getInstance while
 * DebugLog's static enabled flag is false, and that once DebugLog.init has run, AppInfo reports
 * the package's version name and target SDK and DeviceIds reports Build's model and OS release.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import debug.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class DebugGateTest {

    @After
    public void tearDown() {
        // The test sets the flag to false, so it is put back to true here; DialogHelperTest calls
        // DialogHelper.getInstance() and uses the result with no null check.
        ReflectionHelpers.setStaticField(DebugLog.class, "enabled", true);
    }

    @Test
    public void helpersAreNullUntilDebugLogIsOnThenReadTheAppAndDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static instance fields so that the null checks below cannot be met by an
        // object cached by an earlier run.
        ReflectionHelpers.setStaticField(AppInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(DeviceIds.class, "instance", null);
        ReflectionHelpers.setStaticField(DebugLog.class, "enabled", false);
        assertNull(DialogHelper.getInstance());
        assertNull(AppInfo.getInstance(app));
        assertNull(DeviceIds.getInstance(app));
        assertNull(ShakeDetector.getInstance(app));

        DebugLog.init("placeholder", app);
        assertEquals("1.16", AppInfo.getInstance(app).getVersionName());
        assertEquals(34, AppInfo.getInstance(app).getApplicationInfo().targetSdkVersion);
        assertEquals(Build.MODEL, DeviceIds.getInstance(app).getModel());
        assertEquals(Build.VERSION.RELEASE, DeviceIds.getInstance(app).getOsVersion());
    }
}
