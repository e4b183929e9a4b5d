/*
 * Loads this app's package info once through the PackageManager and serves its ApplicationInfo and
 * version name. getInstance builds the single instance with double-checked locking on the volatile
 * field and uses the context from the first call. It returns null when DebugLog.isEnabled() is
 * false.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import debug.DebugLog;

public class AppInfo {
    private static volatile AppInfo instance;
    private PackageInfo packageInfo;
    private ApplicationInfo applicationInfo;
    private String versionName;
    private PackageManager packageManager;
    private Context context;

    private AppInfo(Context context) {
        this.context = context;
        loadPackageInfo();
    }

    private void loadPackageInfo() {
        packageManager = context.getPackageManager();
        try {
            // GET_META_DATA makes the system also fill applicationInfo.metaData.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            applicationInfo = packageInfo.applicationInfo;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the fields stay null and both getters return null.
            e.printStackTrace();
        }
    }

    public static AppInfo getInstance(Context context) {
        if(!DebugLog.isEnabled()) return null;
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo(context);
                }
            }
        }
        return instance;
    }


    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }


    public String getVersionName() {
        return versionName;
    }
}
