/*
 * Builder collects a context, a callback and permission names; check() hands the names and a
 * forwarding callback over through the SharedState singleton, not the Intent, and then starts
 * GPPermissionActivity. Call setListener and setPermissions before check().
 */
package permission;

import android.content.Context;
import android.content.Intent;

import com.selviza.framework.permission.GPPermissionActivity;

import java.util.ArrayList;

import util.SharedState;

/**
 * Asks for runtime permissions through GPPermissionActivity and reports the result to a
 * JsResultCallback. A never-ask-again answer is reported as a denial.
 */
public class PermissionRequest {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private JsResultCallback listener;
        private String[] permissions;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(JsResultCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            // The listener is copied now, so a later setListener on this builder does not change
            // who receives this result.
            final JsResultCallback result = listener;
            // These are single shared fields, so a second check() before the activity reads them
            // replaces the first request's names and callback.
            SharedState.getInstance().items = permissions;
            SharedState.getInstance().callback = new SharedState.Callback() {
                @Override
                public void onGranted() {
                    result.onGranted();
                }

                @Override
                public void onDenied(ArrayList<String> deniedPermissions) {
                    result.onDenied(deniedPermissions);
                }

                @Override
                public void onNeverAskAgain(ArrayList<String> deniedPermissions) {
                    result.onDenied(deniedPermissions);
                }
            };
            // The Intent carries no extras; the activity gets everything from the SharedState
            // fields set above.
            context.startActivity(new Intent(context, GPPermissionActivity.class));
        }
    }
}
