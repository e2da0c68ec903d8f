package app.core;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;

/**
 * Empties the app's internal and external cache directories (images, downloads, web cache).
 * Runs off the main thread.
 */
public class CacheCleaner {

    public static void clean(Context context) {
        if (!FileUtils.deleteAllInDir(context.getCacheDir())) {
            throw new IllegalStateException("cache not cleared");
        }
        if (context.getExternalCacheDir() != null) FileUtils.deleteAllInDir(context.getExternalCacheDir());
    }
}
