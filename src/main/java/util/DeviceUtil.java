package util;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Screen size and orientation of the device.
 */
public class DeviceUtil {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static boolean isLandscape() {
        return ScreenUtils.isLandscape();
    }

    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /**
     * Panels close on an outside tap in portrait only; in landscape they show their own close
     * button instead.
     */
    public static boolean shouldCancelOnTouchOutside() {
        return !isLandscape();
    }
}
