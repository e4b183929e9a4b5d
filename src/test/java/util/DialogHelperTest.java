/*
 * Drives DialogHelper's show methods against a Robolectric activity and checks each resulting
 * AlertDialog through its shadow: message, title, visible buttons, cancelability and which
 * listener runs. Each test reads the newest dialog through shown() and presses buttons through
 * click(). The events list records the listener calls, so its printed order shows which buttons
 * ran.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setupActivity takes the activity through create, start and resume, so it is ready to
        // host a dialog.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Robolectric records every AlertDialog shown, and this returns the newest one, so each check
     * sees the dialog opened just before it.
     */
    private static AlertDialog shown() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // AlertDialog button clicks are delivered as messages on the main looper, so the listener
        // and the dismiss only happen once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertHasOneButtonThatClosesItAndCanBeCancelled() {
        DialogHelper.getInstance().showAlert(activity, "주문이 완료되었습니다", "확인");
        AlertDialog alert = shown();
        assertEquals("주문이 완료되었습니다", shadowOf(alert).getMessage().toString());
        // A gone negative button shows that showAlert fills in only the positive button.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(alert).isCancelable());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertFalse(alert.isShowing());
    }

    @Test
    public void confirmAndTitledDialogsRunTheirButtons() {
        DialogHelper.getInstance().showConfirm(activity, "삭제할까요?", "예", (d, w) -> events.add("yes"),
                "아니오", (d, w) -> events.add("no"), false);
        AlertDialog confirm = shown();
        assertFalse(shadowOf(confirm).isCancelable());
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        // Only the negative listener ran; the positive listener added nothing.
        assertEquals("[no]", events.toString());

        DialogHelper.getInstance().showTitledDialog(activity, "안내", "계속할까요?", "예", (d, w) -> events.add("yes"),
                "아니오", null, true);
        AlertDialog titled = shown();
        assertEquals("안내", shadowOf(titled).getTitle().toString());
        click(titled, DialogInterface.BUTTON_POSITIVE);
        // The list holds the earlier "no" as well, because it is kept for the whole test.
        assertEquals("[no, yes]", events.toString());
    }

    @Test
    public void cancelRulesOfSimpleAndFullDialogs() {
        DialogHelper.getInstance().showSimpleDialog(activity, "종료합니다", "확인", (d, w) -> events.add("ok"), false);
        AlertDialog simple = shown();
        simple.onBackPressed();
        // Back does not close a dialog shown with cancelable false.
        assertTrue(simple.isShowing());

        DialogHelper.getInstance().showDialog(activity, "다시 시도할까요?", "예", null, "아니오", null, true,
                d -> events.add("cancelled"));
        shown().cancel();
        // The cancel listener also runs through the main looper, so it must be idled before events
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancelled]", events.toString());
    }

    @Test
    public void nothingIsShownOnAFinishingActivity() {
        DialogHelper.getInstance().showAlert(activity, "first", "확인");
        AlertDialog first = shown();
        activity.finish();
        DialogHelper.getInstance().showAlert(activity, "second", "확인");
        // The newest dialog is still the first one, so showAlert opened nothing for the finishing
        // activity.
        assertSame(first, shown());
    }

    @Test
    public void dialogShowsOnAContextWrappingTheActivity() {
        // ContextThemeWrapper with theme 0 wraps the activity, so this checks that showAlert still
        // opens a showing dialog when handed a wrapper instead of the activity.
        DialogHelper.getInstance().showAlert(new ContextThemeWrapper(activity, 0), "wrapped", "확인");
        assertTrue(shown().isShowing());
    }
}
