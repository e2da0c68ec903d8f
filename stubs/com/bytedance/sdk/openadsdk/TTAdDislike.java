package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle/CSJ `TTAdDislike`: only its callback is used. The stand-in banner's close
 * control reports onSelected (no dislike dialog is shown).
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
