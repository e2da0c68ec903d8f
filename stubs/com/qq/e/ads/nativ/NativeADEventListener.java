package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for Tencent GDT `NativeADEventListener` (see NativeUnifiedADData for when each is called). */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
