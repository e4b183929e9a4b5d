/*
 * Captures the device's Android ID, model name and OS release once, when the instance is built,
 * and serves the model and release. getInstance returns null when DebugLog.isEnabled() is false;
 * otherwise it builds one instance with double-checked locking.
 */
package util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import debug.DebugLog;

public class DeviceIds {
    private Context context;
    private static volatile DeviceIds instance;

    private String model;
    private String osVersion;

    private String androidId;
    private boolean initialized = false;


    private DeviceIds(Context context) {
        this.context = context;
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        // Appending to an empty string turns a null lookup result into the text "null", so
        // androidId is never null.
        androidId = "";
        androidId += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    public  static DeviceIds getInstance(Context context) {
        if(!DebugLog.isEnabled()) return null;
        if (instance == null) {
            synchronized (DeviceIds.class) {
                if (instance == null) {
                    instance = new DeviceIds(context);
                }
            }
        }
        return instance;
    }


    /**
     * 단말 info
     */
    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }



}
