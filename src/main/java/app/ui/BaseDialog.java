/*
 * Dialog without a title bar; the feature is requested in the constructor, before any content is
 * set.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
