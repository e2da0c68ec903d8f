package com.bytedance.sdk.openadsdk;

import java.util.Map;

/**
 * Stand-in for Pangle/CSJ `TTCustomController`: the privacy switches an app overrides. The plain
 * stand-in ads collect nothing, so nothing reads them.
 */
public abstract class TTCustomController {
    public boolean alist() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public Map<String, Object> userPrivacyConfig() {
        return null;
    }
}
