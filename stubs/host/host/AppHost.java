/*
 * Host side of the stand-ins: what Android itself would give the app under Robolectric, namely a
 * signed package and a main thread that runs on while background work finishes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class AppHost {

    /** The release certificate the installed package is signed with. */
    public static final byte[] CERTIFICATE = "talvania release certificate".getBytes(StandardCharsets.UTF_8);

    private AppHost() {
    }

    public static void sign(Context context, byte[] certificate) {
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};
    }

    /** Runs the main looper in 100 ms steps until done holds, at most ten seconds. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }
}
