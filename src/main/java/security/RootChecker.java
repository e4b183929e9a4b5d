/*
 * Answers isRooted from the build tags first, then the listed paths in order, returning true at
 * the first match.
 */
package security;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 루팅 여부: su 바이너리나 Superuser.apk가 기기의 흔한 위치에 있거나, 빌드가 test-keys로 서명된 경우
 */
public class RootChecker {

    private static final String[] ROOT_FILES = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su", "/system/app/Superuser.apk"
    };

    public RootChecker(Context context) {
    }

    public boolean isRooted() {
        // Build.TAGS may be null, hence the guard; contains matches substrings, so a tag list such
        // as "release-keys,test-keys" also counts.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
