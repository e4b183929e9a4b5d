/*
 * Watches the accelerometer and, after two consecutive shake readings, opens a debug dialog
 * listing the named actions added with addAction. Each sensor event moves the last reading into
 * the previous slot and compares it with the new one. A dialogShowing flag blocks a second dialog
 * until the user picks an item, presses the close button or the show fails. Callers get the
 * instance from getInstance and must call start before addAction.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import java.util.ArrayList;
import debug.DebugLog;
import model.DebugAction;

public class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private static volatile ShakeDetector instance;
    private float previousX, previousY, previousZ, currentX, currentY, currentZ;
    private boolean firstSample = true;
    /**
     * Per-axis limit in the accelerometer's m/s² units; going from (0, 9.8, 0) to (7, 2, 0)
     * changes X by 7 and Y by 7.8, both above 6, so it counts as a shake.
     */
    private final float threshold = 6;
    private boolean shaking = false;
    private static Context context;
    private boolean dialogShowing = false;
    private ArrayList<DebugAction> actions;

    private ShakeDetector(Context _context) {
        context = _context;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        recordSample(values[0], values[1], values[2]);
        // Two stages: the first shaking event only arms the flag, a shake on the next event shows
        // the dialog, and a calm event disarms it, so a single jolt opens nothing.
        if (!shaking && isShakeDetected()) {
            shaking = true;
        } else if (shaking && isShakeDetected()) {
            showDialogOnce();
        } else if (shaking && !isShakeDetected()) {
            shaking = false;
        }
    }

    private void recordSample(float x, float y, float z) {
        // The first event copies itself into the previous values, so its deltas are zero and it
        // never counts as a shake.
        if (firstSample) {
            previousX = x;
            previousY = y;
            previousZ = z;
            firstSample = false;
        } else {
            previousX = currentX;
            previousY = currentY;
            previousZ = currentZ;
        }

        currentX = x;
        currentY = y;
        currentZ = z;
    }

    // A shake needs a large change on at least two axes at once.
    private boolean isShakeDetected() {
        float deltaX = previousX - currentX;
        float deltaY = previousY - currentY;
        float deltaZ = previousZ - currentZ;
        if (!(Math.abs(deltaX) > threshold && Math.abs(deltaY) > threshold)
                && !(Math.abs(deltaX) > threshold && Math.abs(deltaZ) > threshold)
                && !(Math.abs(deltaY) > threshold && Math.abs(deltaZ) > threshold)) {
            return false;
        }
        return true;
    }

    private void showDialogOnce() {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        showActionDialog();
    }

    public static ShakeDetector getInstance(Context _context) {
        // The context from the first call is kept in a static field.
        if(!DebugLog.isEnabled()) return null;
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector(_context);
                }
            }
        }
        return instance;
    }

    public interface ActionListener {
        void onAction();
    }

    public void addAction(String menu, ActionListener action) {
        actions.add(new DebugAction(menu, action));
    }

    public void start() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(instance,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        }
        // The action list is created here, so addAction works only after start, and each further
        // start call drops earlier actions; the listener is registered only once.
        actions = new ArrayList<DebugAction>();
    }

    public void showActionDialog() {
        String[] items = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            items[i] = actions.get(i).name;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Debug");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogShowing = false;
                    dialogInterface.dismiss();
                    if (actions.get(which).action != null)
                        actions.get(which).action.onAction();
                }
            });
            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogShowing = false;
                    dialogInterface.dismiss();
                }
            });
            // Non-cancelable, so the dialog closes only through the handlers that reset
            // dialogShowing; a close that skipped them would block later dialogs.
            builder.setCancelable(false);
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            // Resetting the flag lets a later shake try to show the dialog again.
            dialogShowing = false;
        }
    }
}
