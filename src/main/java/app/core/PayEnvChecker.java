package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.AppUtils;

/** Whether the pay apps are on the device: WeChat pays in-app, Alipay only in its own app. */
public class PayEnvChecker {

    public static final String WECHAT = "com.tencent.mm";
    public static final String ALIPAY = "com.eg.android.AlipayGphone";

    /** WeChat is installed. */
    public static boolean isPayAvailable() {
        return AppUtils.isAppInstalled(WECHAT);
    }

    /** Alipay is installed. */
    public static boolean isPayAvailable(Context context) {
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(ALIPAY, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
