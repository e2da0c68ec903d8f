package utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device clock helpers. Callers add AppConfig.timeOffset themselves where the server's clock is
 * meant.
 */
public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Formats with Latin digits whatever the app language, since the result is also signed and
     * sent to the server.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
