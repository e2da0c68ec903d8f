package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the WeChat authorization result that WXEntryActivity broadcasts (action
 * "WXChangeReceiver", extras "isSuccess" and "code").
 */
public abstract class WechatAuthReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onAuthResult(context, intent);
    }

    public abstract void onAuthResult(Context context, Intent intent);
}
