/*
 * Checks that application startup switches on debug logging and crash report collection and
 * empties the stored user agent. The test starts from a fresh app and forces the flags off first,
 * so each assertion shows a change that onCreate made.
 */
package kr.co.talvania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppPrefs;
import debug.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startTurnsOnDebugLogAndCrashReportingAndClearsTheUserAgent() {
        MainApplication app = (MainApplication) TestSupport.freshApp();
        // Both flags are set to false by reflection before onCreate runs, so a true value
        // afterwards can only come from startup.
        ReflectionHelpers.setStaticField(DebugLog.class, "enabled", false);
        ReflectionHelpers.setField(FirebaseCrashlytics.getInstance(), "collectionEnabled", false);
        AppPrefs.getInstance(app).setUserAgent("Mozilla/5.0 old");

        app.onCreate();

        assertTrue(DebugLog.isEnabled());
        assertEquals("", AppPrefs.getInstance(app).getUserAgent());
        assertTrue(ReflectionHelpers.<Boolean>getField(FirebaseCrashlytics.getInstance(), "collectionEnabled"));
    }
}
