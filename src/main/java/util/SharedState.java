/*
 * Holds one shared permission-result callback and a string array, reached through getInstance,
 * which creates the instance on its first call.
 */
package util;

import java.util.ArrayList;

public class SharedState {

    private static volatile SharedState instance;

    public static SharedState getInstance() {
        if (instance == null) {
            instance = new SharedState();
        }

        return instance;

    }

    public interface Callback {

        public void onGranted();

        public void onDenied(ArrayList<String> deniedPermissions);

        public void onNeverAskAgain(ArrayList<String> deniedPermissions);

    }

    public Callback callback;

    public String[] items;

}
