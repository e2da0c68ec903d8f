package com.qq.e.ads.banner2;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstandin.AdStandIn;

/**
 * Stand-in for Tencent GDT `UnifiedBannerView`, a view. loadAD answers on the main looper:
 * onNoAD(NO_AD) for a position id that is empty or starts with "fail", else a 60 dp placeholder
 * inside this view and onADReceive; onADExposure when it is first attached to a window; a tap
 * reports onADClicked, the close control onADClosed (onADLeftApplication never: it opens nothing).
 * Banners never rotate (setRefresh has no effect). Nothing after destroy().
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = AdStandIn.mainHandler();
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        handler.postDelayed(() -> {
            if (destroyed) return;
            if (AdStandIn.fails(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for position id '" + posId + "'"));
                return;
            }
            FrameLayout box = AdStandIn.placeholder(getContext(), "横幅 Banner");
            box.setOnClickListener(v -> {
                if (!destroyed) listener.onADClicked();
            });
            AdStandIn.control(box, "×", v -> {
                if (!destroyed) listener.onADClosed();
            });
            removeAllViews();
            addView(box, new LayoutParams(MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
            listener.onADReceive();
            AdStandIn.onFirstAttach(box, () -> {
                if (!destroyed) listener.onADExposure();
            });
        }, AdStandIn.LOAD_DELAY_MS);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
