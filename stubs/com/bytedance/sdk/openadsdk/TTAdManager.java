package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for Pangle/CSJ `TTAdManager`: makes the loader of plain stand-in ads (see TTAdNative). */
public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
