package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.AdStandIn;

/**
 * Stand-in for Tencent GDT `NativeUnifiedAD`. loadData(count) answers on the main looper:
 * onNoAD(NO_AD) for a position id that is empty or starts with "fail", else onADLoaded with count
 * (at least one) video ads (NativeUnifiedADData), image ads for a position id starting with "image".
 */
public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdStandIn.mainHandler().postDelayed(() -> {
            if (AdStandIn.fails(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for position id '" + posId + "'"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData(posId.startsWith("image") ? AdPatternType.NATIVE_2IMAGE_2TEXT : AdPatternType.NATIVE_VIDEO));
            }
            listener.onADLoaded(ads);
        }, AdStandIn.LOAD_DELAY_MS);
    }
}
