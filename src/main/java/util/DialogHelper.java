/*
 * Builds and shows AlertDialogs, and every convenience method ends in showFullDialog, passing null
 * for any title, button text or listener it leaves out. getInstance hands out one lazily created
 * helper, or null when DebugLog.isEnabled() is false, so callers must check the result.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import debug.DebugLog;

public class DialogHelper {

    private static class InstanceHolder{
        private static final DialogHelper INSTANCE  = new DialogHelper();
    }

    public static DialogHelper getInstance(){
        if(!DebugLog.isEnabled()) return null;
        return InstanceHolder.INSTANCE;
    }


    /**
     * Shows an alert with a message and a single button that closes it.
     */
    public void showAlert(Context context ,String message, String okButtonText){
        // A null cancel text drops the negative button, and the null okListener makes the single
        // button only dismiss the dialog; cancelable is fixed to true.
        showDialog(context,message,okButtonText,null,null,null,true,null);
    }

    /**
     * Shows a dialog with a message and two buttons.
     */
    public void showConfirm(Context context ,String message, String okButtonText,
                            DialogInterface.OnClickListener okListener,
                            String cancelButtonText, DialogInterface.OnClickListener cancelListener,
                            boolean cancelable){
        // Same as showTitledDialog without a title; the null cancel listener is replaced by the
        // default in showFullDialog.
        showFullDialog(context,null,message,okButtonText,okListener,cancelButtonText,cancelListener,cancelable,null);
    }

    /**
     * Shows a dialog with a message, two buttons and a cancel listener.
     */
    public void showDialog(Context context, String message, String okButtonText,
                           DialogInterface.OnClickListener okListener,
                           String cancelButtonText, DialogInterface.OnClickListener cancelListener,
                           boolean cancelable, DialogInterface.OnCancelListener onCancelListener){
        showFullDialog(context,null,message,okButtonText,okListener,cancelButtonText,cancelListener,cancelable,onCancelListener);
    }

    /**
     * Shows a dialog with a message and a single button.
     */
    public void showSimpleDialog(Context context ,String message, String okButtonText,
                            DialogInterface.OnClickListener okListener,
                            boolean cancelable){
        // Goes through showDialog with no cancel text, so only the positive button is added.
        showDialog(context,message,okButtonText,okListener,null,null,cancelable,null);
    }

    /**
     * Shows a dialog with a title, a message and two buttons.
     */
    public void showTitledDialog(Context context,String title, String message, String okButtonText,
                            DialogInterface.OnClickListener okListener,
                            String cancelButtonText, DialogInterface.OnClickListener cancelListener,
                            boolean cancelable){
        showFullDialog(context,title,message,okButtonText,okListener,cancelButtonText,cancelListener,cancelable,null);
    }

    /**
     * Builds and shows the dialog. A null text leaves out its part; a null
     * listener falls back to closing the dialog. Nothing is shown while the
     * activity is finishing.
     */
    public void showFullDialog(Context context, String title, String message, String okButtonText,
                               DialogInterface.OnClickListener okListener, String cancelButtonText,
                               DialogInterface.OnClickListener cancelListener, boolean cancelable,
                               DialogInterface.OnCancelListener cancelOnCancelListener){
        // A null context returns without showing anything, because the builder needs one.
        if(context == null)return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);

        if (okButtonText != null) {
            // Without a caller listener, the button only dismisses the dialog.
            builder.setPositiveButton(okButtonText, okListener == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            } : okListener);
        }

        if (cancelButtonText != null) {
            builder.setNegativeButton(cancelButtonText, cancelListener == null ? new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            } : cancelListener);
        }

        // With cancelable false, the back key does not cancel the dialog, so only the buttons
        // close it.
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(cancelOnCancelListener == null ? new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.cancel();
            }
        } : cancelOnCancelListener);
        // A plain Context always gets the dialog; for an Activity the dialog is skipped while the
        // activity is finishing, since its window may already be going away.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            builder.create().show();
        }

    }
}
