package app.core;

import com.dalvodor.qaynek.model.bean.AdInfoBean;

/**
 * Which kinds of unlock ad the cached unlock ad config (AppConfig.adInfo) can serve: the
 * interstitial slots (tablePlaqueList) and the reward video slots (platformList). unlockType 3
 * alternates between the two and falls back to the other kind when one has no slot.
 */
public class AdPlatformCache {

    public static boolean isInterstitialReady() {
        AdInfoBean info = AppConfig.adInfo;
        return info != null && info.getTablePlaqueList() != null && !info.getTablePlaqueList().isEmpty();
    }

    public static boolean isRewardReady() {
        AdInfoBean info = AppConfig.adInfo;
        return info != null && info.getPlatformList() != null && !info.getPlatformList().isEmpty();
    }
}
