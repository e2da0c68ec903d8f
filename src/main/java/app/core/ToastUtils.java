package app.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from any thread. Empty or null text shows nothing.
 */
public class ToastUtils {

    public static void show(String text) {
        if (TextUtils.isEmpty(text)) return;
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }
}
