/*
 * Robolectric tests of AppPrefs persistence: values written through one instance are read back
 * through a fresh one, the server list falls back to two built-in entries when empty, and the
 * badge counter increments and persists.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAreKeptAcrossInstances() {
        AppPrefs prefs = new AppPrefs(app);
        prefs.setToken("token-1");
        prefs.setPushEnabled(true);
        prefs.setPushAgreeTime(new Date(1234L));
        prefs.setServerMode("https://demo2.devapp.example/common/loginMobileGateNew.do");

        // A second instance on the same application shows the values reached storage, not just
        // fields of the first object.
        AppPrefs later = new AppPrefs(app);
        assertEquals("token-1", later.getToken());
        assertTrue(later.isPushEnabled());
        assertEquals(1234L, later.getPushAgreeTime());
        assertEquals("https://demo2.devapp.example/common/loginMobileGateNew.do", later.getServerMode());
    }

    @Test
    public void serverListHasDefaultsUntilAListIsStored() {
        AppPrefs prefs = new AppPrefs(app);
        ArrayList<String> defaults = new ArrayList<>(Arrays.asList(
                "https://demo2.app.example/common/loginMobileGateNew.do",
                "https://demo2.devapp.example/common/loginMobileGateNew.do"));
        assertEquals(defaults, prefs.getServerList());
        // With no mode stored, the server mode defaults to the first list entry.
        assertEquals(defaults.get(0), prefs.getServerMode());

        ArrayList<String> stored = new ArrayList<>(Arrays.asList("https://a.example/g.do", "https://b.example/g.do"));
        prefs.setServerList(stored);
        assertEquals(stored, new AppPrefs(app).getServerList());
        // Storing an empty list brings the defaults back, so an empty stored list reads as the two
        // defaults.
        prefs.setServerList(new ArrayList<>());
        assertEquals(defaults, prefs.getServerList());
    }

    @Test
    public void badgeCountGoesUpByOne() {
        AppPrefs prefs = new AppPrefs(app);
        prefs.setBadgeCount(4);
        // incrementBadgeCount returns the new value: 4 becomes 5, which a fresh instance also
        // reads.
        assertEquals(5, prefs.incrementBadgeCount());
        assertEquals(5, new AppPrefs(app).getBadgeCount());
    }
}
