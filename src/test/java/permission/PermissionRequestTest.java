/*
 * Drives PermissionRequest for the camera through the GPPermissionActivity screen it starts,
 * recording each listener callback as a string. An already granted permission reports granted
 * without a system request. A refused one reports denied with the list, and a later request for it
 * reports denied without asking again. A result with no permissions also counts as denied.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.selviza.framework.permission.GPPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private Activity page;
    /**
     * Each callback appends one entry, so the tests can check both the order and the count of
     * answers.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        page = Robolectric.setupActivity(Activity.class);
    }

    /** Asks for the camera and opens the permission screen that the request starts. */
    private GPPermissionActivity ask() {
        PermissionRequest.with(page).setPermissions(CAMERA).setListener(new JsResultCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(List<String> list) {
                answers.add("denied " + list);
            }
        }).check();
        // check() only starts the permission screen from the page. Building that screen from the
        // started intent is what makes the request happen.
        return Robolectric.buildActivity(GPPermissionActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void grantedPermissionReportsGrantedWithoutAsking() {
        shadowOf(page.getApplication()).grantPermissions(CAMERA);
        GPPermissionActivity screen = ask();
        assertEquals(Collections.singletonList("granted"), answers);
        // No system permission request was made, and the screen finishes at once.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionIsDeniedAndThenNeverAskedAgain() {
        GPPermissionActivity first = ask();
        assertEquals(CAMERA, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // Answering denied for the camera reaches onDenied with a list holding just that
        // permission.
        first.onRequestPermissionsResult(10, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("denied [" + CAMERA + "]"), answers);

        GPPermissionActivity second = ask();
        // After the refusal, the second ask makes no system request, yet the listener still hears
        // denied as its second entry.
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals("denied [" + CAMERA + "]", answers.get(1));
        assertTrue(second.isFinishing());
    }

    @Test
    public void interruptedRequestIsDenied() {
        // Empty result arrays, as from an interrupted request, count as a denial of the camera
        // permission that was asked for.
        ask().onRequestPermissionsResult(10, new String[0], new int[0]);
        assertEquals(Collections.singletonList("denied [" + CAMERA + "]"), answers);
    }
}
