package app.core;

import java.util.Locale;

/**
 * The player's download speed as a short label.
 */
public class NetSpeedFormatter {

    /**
     * Bytes per second to "512B/s", "12.5KB/s" or "1.2MB/s".
     */
    public static String getNetSpeedStr(int bytesPerSecond) {
        if (bytesPerSecond < 1024) return bytesPerSecond + "B/s";
        if (bytesPerSecond < 1024 * 1024) return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1024f / 1024f);
    }
}
