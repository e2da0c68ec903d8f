package app.core;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * MD5 as hex, for the request sign (CustomInterceptor) and the task contentSign
 * (RemoteRepository).
 */
public class Md5Utils {

    public static String md5(String text) {
        return EncryptUtils.encryptMD5ToString(text);
    }
}
