package helper;

import com.blankj.utilcode.util.Utils;

/**
 * String resources read from the application context, for code without a Context at hand.
 */
public class ResourceHelper {

    public static String getString(int stringRes) {
        return Utils.getApp().getString(stringRes);
    }
}
