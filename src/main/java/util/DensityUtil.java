package util;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Unit conversions for sizes set from code.
 */
public class DensityUtil {

    /**
     * dp to whole pixels.
     */
    public static int dp(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int pxToDp(float px) {
        return SizeUtils.px2dp(px);
    }

    /**
     * A font size in sp to pixels, for text drawn by the reader.
     */
    public static int toPixels(float sp) {
        return SizeUtils.sp2px(sp);
    }
}
