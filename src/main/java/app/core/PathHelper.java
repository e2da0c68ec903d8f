package app.core;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

/**
 * Paths on shared storage, where the ad SDKs keep their downloads.
 */
public class PathHelper {

    public static String getRootPath() {
        return PathUtils.getExternalStoragePath();
    }

    /**
     * Deletes a file or a whole directory; a missing path is fine.
     */
    public static boolean delete(String path) {
        return FileUtils.delete(path);
    }
}
