/*
 * Sets the screen brightness of this activity's window only: either handing control back to the
 * system, or fixing a level that is clamped and scaled to 0–1.
 */
package app.core;

import android.app.Activity;
import android.view.WindowManager;

/** The brightness of a screen's window: the system's, or a level from 0 to 255. */
public class BrightnessHelper {

    public static void setAutoBrightness(Activity activity) {
        apply(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    public static void setBrightness(Activity activity, int brightness) {
        // The clamp keeps the level within 1–255 before scaling. For example, 0 becomes 1/255 ≈
        // 0.004, 128 becomes about 0.502, and 300 becomes 1.0.
        apply(activity, Math.max(1, Math.min(brightness, 255)) / 255f);
    }

    private static void apply(Activity activity, float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
    }
}
