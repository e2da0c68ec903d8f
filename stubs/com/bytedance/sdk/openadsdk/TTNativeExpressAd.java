package com.bytedance.sdk.openadsdk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.AdStandIn;

/**
 * Stand-in for Pangle/CSJ `TTNativeExpressAd` (the banner): a placeholder of the slot's express
 * size (dp). render() reports onRenderSuccess; onAdShow comes when the view is first attached to a
 * window; a tap reports onAdClicked (interaction type 0: it opens nothing); the close control
 * reports the dislike callback's onSelected, or onAdDismiss when none is set. Nothing after
 * destroy().
 */
public final class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final FrameLayout view;
    private final float widthDp;
    private final float heightDp;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        widthDp = slot.getExpressViewAcceptedWidth();
        heightDp = slot.getExpressViewAcceptedHeight();
        float density = context.getResources().getDisplayMetrics().density;
        view = AdStandIn.placeholder(context, "横幅 Banner");
        view.setLayoutParams(new ViewGroup.LayoutParams(widthDp > 0 ? (int) (widthDp * density) : MATCH_PARENT,
                heightDp > 0 ? (int) (heightDp * density) : WRAP_CONTENT));
        view.setOnClickListener(v -> {
            if (!destroyed && listener != null) listener.onAdClicked(v, 0);
        });
        AdStandIn.control(view, "×", v -> close());
        AdStandIn.onFirstAttach(view, () -> {
            if (!destroyed && listener != null) listener.onAdShow(view, 0);
        });
    }

    private void close() {
        if (destroyed) return;
        if (dislike != null) {
            dislike.onSelected(0, "关闭", false);
        } else if (listener != null) {
            listener.onAdDismiss();
        }
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        AdStandIn.mainHandler().post(() -> {
            if (!destroyed && listener != null) listener.onRenderSuccess(view, widthDp, heightDp);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
