/*
 * Shows and hides one shared loading dialog. show builds a non-cancelable dialog with a
 * transparent background unless one is already showing, then has Glide load the loading animation
 * into it. dismiss hides the dialog and drops the reference, so the next show builds a new one.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kr.co.talvania.R;

import app.ui.BaseDialog;

public class ProgressDialogHelper {
    public static final String TAG = "ProgressDialogHelper";
    private static ProgressDialogHelper instance = null;

    BaseDialog dialog;

    public static ProgressDialogHelper getInstance() {
        if (instance == null) instance = new ProgressDialogHelper();
        return instance;
    }

    /**
     * Does nothing unless a dialog exists and is showing.
     */
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
                this.dialog = null;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    public void show(Activity activity) {
        // Returns without showing anything for a null or finishing activity.
        if (activity == null) return;

        if (activity.isFinishing()) return;

        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = new BaseDialog(activity);
            this.dialog.setCancelable(false);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.dialog.setContentView(R.layout.progress_loading);
            this.dialog.show();
        }

        // Runs on every call, so the animation is reloaded even when the existing dialog is
        // reused.
        ImageView iv_loading = this.dialog.findViewById(R.id.iv_loading);
        Glide.with(activity)
                .load(R.raw.loading)
                .into(iv_loading);
    }
}
