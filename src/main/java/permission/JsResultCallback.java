/*
 * Receives a permission request outcome: granted, or the denied permissions.
 */
package permission;

import java.util.List;

public interface JsResultCallback {

    void onGranted();

    void onDenied(List<String> list);
}
