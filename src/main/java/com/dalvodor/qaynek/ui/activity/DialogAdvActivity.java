package com.dalvodor.qaynek.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder;

import java.util.Locale;

import app.core.AppConfig;

/**
 * Shows the loaded interstitial (AppConfig.currentAd) full screen for an ad placement
 * ("adv_type_home", "adv_type_task", …). TTAdManagerHolder reports its show, close and error to the
 * screens that listen, and closing the ad finishes this screen. (fromListen: opened for the listening
 * page; the ad is the same.)
 */
public class DialogAdvActivity extends AppCompatActivity {

    private static final String EXTRA_TYPE = "advType";

    public static void start(Activity activity, String advType, boolean fromListen) {
        if (activity == null || activity.isFinishing()) return;
        activity.startActivity(new Intent(activity, DialogAdvActivity.class)
                .putExtra(EXTRA_TYPE, advType));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTFullScreenVideoAd ad = AppConfig.currentAd;
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        if (ad == null || type == null) {
            finish();
            return;
        }
        TTAdManagerHolder.AdvType advType = TTAdManagerHolder.AdvType.valueOf(type.toUpperCase(Locale.US));
        TTAdManagerHolder.showInterstitialFullAd(this, AppConfig.currentCodeId, ad, advType, null);
    }
}
