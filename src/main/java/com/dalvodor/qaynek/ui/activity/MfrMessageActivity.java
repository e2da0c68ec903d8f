/*
 * Entry activity for push notification clicks: it passes its intent to a push-SDK click handler
 * both in onCreate and in onNewIntent. When the handler's onMessage fires, the badge count in
 * AppConfig is incremented and sent to the SDK, and then, on the UI thread, the activity starts
 * SplashActivity and finishes itself, so the app reopens through the splash.
 */
package com.dalvodor.qaynek.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalvodor.qaynek.App;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import app.core.AppConfig;

public class MfrMessageActivity extends Activity {

    /**
     * Static bridge used by the anonymous handler to reach restartToSplash.
     */
    public static void restartFromUi(MfrMessageActivity a) {
        a.restartToSplash();
    }

    public final void restartToSplash() {
        // Starts the splash without extra flags and then finishes this activity.
        Intent i = new Intent(this, SplashActivity.class);
        ActivityUtils.startActivity(i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UMManager", "onCreate: ");
        // The listener field is already set here, because field initializers run when the object
        // is constructed.
        notifyClickListener.onCreate(this,getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("UMManager", "onNewIntent: ");
        notifyClickListener.onNewIntent(intent);
    }

    public final UmengNotifyClick notifyClickListener = new UmengNotifyClick() {

        @Override
        public void onChangeBadgeNumber(UMessage msg) {
            Log.d("UMManager", "onChangeBadgeNumber  body: ");
            super.onChangeBadgeNumber(msg);
        }

        @Override
        public void onMessage(UMessage msg) {
            Log.d("UMManager", "onMessage  body: ");
            // 自定角标
            PushAgent pushAgent = PushAgent.getInstance(App.getContext());
            // Pre-increment, so the first message after a count of 0 shows a badge of 1.
            pushAgent.setBadgeNum(++AppConfig.badgeCount);
            MfrMessageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 进入activity后重启App
                    MfrMessageActivity.restartFromUi(MfrMessageActivity.this);
                }
            });
        }

        @Override
        public void onMessageReceived(Intent intent) {
            Log.d("UMManager", "onMessage222222222  body: ");
            super.onMessageReceived(intent);
        }
    };
}
