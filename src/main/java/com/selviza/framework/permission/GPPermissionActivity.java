/*
 * Checks the permissions listed in SharedState.items, reports the outcome through SharedState's
 * callback and then closes itself, with no transition animation. When the app targets API 22 or
 * lower, or every listed permission is already granted, it calls onGranted at once. Otherwise it
 * uses the rationale flag and a marker in PermissionStore to find permissions the user has blocked
 * for good, and reports them through onNeverAskAgain. If none are blocked, it asks the system and
 * turns the answer into onGranted or onDenied.
 */
package com.selviza.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import debug.DebugLog;

import kr.co.talvania.R;

import util.AppInfo;
import util.SharedState;

public class GPPermissionActivity extends Activity {

    private Context context;
    /**
     * Passed to requestPermissions, but onRequestPermissionsResult does not compare it.
     */
    public int requestCode = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the opening transition is also suppressed.
        overridePendingTransition(0, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.permission);
        checkAndRequestPermissions();
    }

    private void checkAndRequestPermissions() {
        DebugLog.logger.log("targetSdkVersion : " + AppInfo.getInstance(this.context)
            .getApplicationInfo().targetSdkVersion);

        // Apps that target API 22 or lower get their permissions at install, so the check is
        // skipped and they fall through to onGranted.
        if (AppInfo.getInstance(this.context).getApplicationInfo().targetSdkVersion > Build
            .VERSION_CODES.LOLLIPOP_MR1) { // targetSdkVersion > api 22 才會檢查

            boolean isNeedRequestPermission = false;
            // Stops at the first permission that is not granted, because one missing permission is
            // enough to start the request flow.
            for (String check : SharedState.getInstance().items) {
                if (ContextCompat.checkSelfPermission(this.context, check)
                    == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                DebugLog.logger.log("checkPermission : " + check);
                isNeedRequestPermission = true;
                break;
            }

            if (isNeedRequestPermission) {
                ArrayList<String> denyPermissions = new ArrayList<>();
                boolean isDeny = false;
                // The rationale flag is false both before the first request and after the user
                // chooses "don't ask again". The stored marker tells these cases apart: the first
                // false only sets the marker, and a later false with the marker already set counts
                // as blocked.
                for (String request : SharedState.getInstance().items) {
                    if (ActivityCompat
                        .shouldShowRequestPermissionRationale((Activity) this.context, request)) {
                        DebugLog.logger.log("shouldShowRequestPermissionRationale :true");
                    } else {
                        DebugLog.logger.log("shouldShowRequestPermissionRationale :false");
                        // Already asked once before and no rationale shown: treated as permanently denied
                        if (PermissionStore.getInstance(this.context).getBoolean(request, false)) {
                            isDeny = true;
                            denyPermissions.add(request);
                        }
                        // The marker is written after it is read, so the first pass reads false.
                        PermissionStore.getInstance(this.context).putBoolean(request, true);
                    }
                }

                // If any permission is blocked, the flow ends without showing the system dialog.
                if (isDeny) {
                    SharedState.getInstance().callback.onNeverAskAgain(denyPermissions);
                    finish();
                    return;
                }

                // The activity stays open until the answer reaches onRequestPermissionsResult.
                ActivityCompat.requestPermissions((Activity) this.context,
                    SharedState.getInstance().items, this.requestCode);
                return;
            }
        }
        SharedState.getInstance().callback.onGranted();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        ArrayList<String> denyPrms = new ArrayList<>();
        // An interrupted request comes back with empty arrays: nothing was granted.
        if (grantResults.length == 0) {
            denyPrms.addAll(Arrays.asList(SharedState.getInstance().items));
        }
        // For example, permissions [CAMERA, LOCATION] with results [GRANTED, DENIED] give denyPrms
        // [LOCATION], which leads to onDenied.
        for (int i = 0; i < permissions.length; i++) {
            String prm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denyPrms.add(prm);
            }
        }

        if (denyPrms.isEmpty()) {
            // 全部權限都同意
            SharedState.getInstance().callback.onGranted();
        } else {
            // 部分或全部權限都拒絕
            SharedState.getInstance().callback.onDenied(denyPrms);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so the closing transition is disabled too.
        overridePendingTransition(0, 0);
    }
}
