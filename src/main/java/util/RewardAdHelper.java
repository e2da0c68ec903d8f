package util;

import android.app.Activity;
import android.content.Context;

import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder;
import com.dalvodor.qaynek.utils.adv.TencentAdManager;

import app.core.ActivityUtils;
import app.core.AdStateTracker;

/**
 * Loads and shows a reward video from an ad config, on the first platform of its list that the app
 * knows: "groMore" or "csj" through TTAdManagerHolder, "tencent" through TencentAdManager. finish()
 * follows an earned reward, close() a close without one, error() a failed ad or a config without
 * such a platform.
 */
public class RewardAdHelper {

    public interface Callback extends TTAdManagerHolder.PangleRewardVideoCallBack, TencentAdManager.RewardVideoCallBack {
    }

    private final Context context;
    private final AdInfoBean adInfo;
    private final boolean fromVideo;

    public RewardAdHelper(Context context, AdInfoBean adInfo, boolean fromVideo) {
        this.context = context;
        this.adInfo = adInfo;
        this.fromVideo = fromVideo;
    }

    public void loadAd(Callback callback) {
        Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
        if (adInfo != null && adInfo.getPlatformList() != null && activity != null) {
            for (AdInfoBean.Platform platform : adInfo.getPlatformList()) {
                if ("groMore".equals(platform.getPlatform()) || "csj".equals(platform.getPlatform())) {
                    // TTAdManagerHolder shows the loaded ad only while AdStateTracker is waiting for it.
                    AdStateTracker.getInstance().show(activity, true);
                    TTAdManagerHolder.getRewardVideoAd(activity, platform.getAndroidAdId(), "groMore".equals(platform.getPlatform()), fromVideo, callback);
                    return;
                } else if ("tencent".equals(platform.getPlatform())) {
                    TencentAdManager.INSTANCE.getRewardVideoAd(activity, platform.getAndroidAdId(), fromVideo, callback);
                    return;
                }
            }
        }
        callback.error();
    }
}
