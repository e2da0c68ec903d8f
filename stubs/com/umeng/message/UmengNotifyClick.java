package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng push `UmengNotifyClick`, the handler of a notification click that a vendor
 * channel delivers to an activity. The message is the intent's "body" extra (the message JSON):
 * onCreate and onNewIntent hand the intent to onMessageReceived, which parses it and calls
 * onChangeBadgeNumber then onMessage. An intent without a body, or with a body that is not JSON,
 * calls neither.
 */
public abstract class UmengNotifyClick {
    public void onCreate(Activity activity, Intent intent) {
        if (intent != null) onMessageReceived(intent);
    }

    public void onNewIntent(Intent intent) {
        if (intent != null) onMessageReceived(intent);
    }

    public void onMessageReceived(Intent intent) {
        String body = intent.getStringExtra("body");
        if (body == null) return;
        UMessage message;
        try {
            message = new UMessage(new JSONObject(body));
        } catch (JSONException e) {
            Log.w("UmengNotifyClick", "message body is not JSON", e);
            return;
        }
        onChangeBadgeNumber(message);
        onMessage(message);
    }

    public void onChangeBadgeNumber(UMessage message) {
    }

    protected abstract void onMessage(UMessage message);
}
