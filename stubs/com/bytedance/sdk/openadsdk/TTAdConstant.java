package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle/CSJ `TTAdConstant`: the constants the app passes (values chosen here). */
public interface TTAdConstant {
    int TITLE_BAR_THEME_DARK = 1;
    int NETWORK_STATE_3G = 3;
    int NETWORK_STATE_WIFI = 4;
    int VERTICAL = 1;
}
