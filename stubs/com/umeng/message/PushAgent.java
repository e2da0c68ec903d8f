package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

/**
 * Stand-in for Umeng push `PushAgent`. Push is a service that is not rebuilt here: register hands
 * back (on the main looper) a device token that is generated once per install and kept in the
 * app's preferences ("umeng_push_stand_in"); getRegistrationId returns it ("" before). No message
 * ever arrives by itself (a test delivers one through UmengNotifyClick's intent).
 * isNotificationEnabled asks the system; onAppStart and the launcher badge have no effect.
 */
public class PushAgent {
    private final Context context;
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    /** All state is in the preferences, so each call may hand out a new agent. */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(UPushRegisterCallback callback) {
        String token = prefs.getString("device_token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }

    public void onAppStart() {
    }

    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void setBadgeNum(int num) {
    }
}
