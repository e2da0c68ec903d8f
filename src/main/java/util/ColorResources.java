package util;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;

/**
 * Colour resources read from the application context.
 */
public class ColorResources {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(Utils.getApp(), colorRes);
    }
}
