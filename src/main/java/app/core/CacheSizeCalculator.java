package app.core;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

import java.util.Locale;

/**
 * Size of what CacheCleaner clears.
 */
public class CacheSizeCalculator {

    /**
     * In bytes.
     */
    public static double calculate(Context context) {
        double size = FileUtils.getLength(context.getCacheDir());
        if (context.getExternalCacheDir() != null) size += FileUtils.getLength(context.getExternalCacheDir());
        return size;
    }

    /**
     * Bytes as megabytes with two decimals, e.g. "0.00M".
     */
    public static String format(double size) {
        return String.format(Locale.US, "%.2fM", size / 1024 / 1024);
    }
}
