package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for Tencent GDT `NativeADMediaListener` (see NativeUnifiedADData for when each is called). */
public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoClicked();

    void onVideoStop();
}
