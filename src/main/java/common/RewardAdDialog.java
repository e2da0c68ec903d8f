package common;

import android.app.Activity;
import android.content.Context;

import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.utils.adv.TTAdManagerHolder;

import java.util.List;

import app.core.ActivityUtils;
import app.core.AdStateTracker;

/**
 * The reward video of an unlock ad config: show() loads the first reward slot of the config and
 * plays it once loaded. The listener hears showAdv when it plays, finish when it closes after the
 * reward, close when it closes without one, and error when there is no slot or it fails.
 */
public class RewardAdDialog {

    public interface Listener {
        void showAdv();

        void close();

        void error();

        void finish();
    }

    private final Context context;
    private final AdInfoBean adInfo;
    private Listener listener;

    public RewardAdDialog(Context context, AdInfoBean adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Listener listener) {
        setListener(listener);
        show();
    }

    public void show() {
        List<AdInfoBean.Platform> platforms = adInfo == null ? null : adInfo.getPlatformList();
        if (platforms == null || platforms.isEmpty()) {
            if (listener != null) listener.error();
            return;
        }
        AdInfoBean.Platform platform = platforms.get(0);
        Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
        // The holder plays a loaded reward video only while the wait box is up.
        AdStateTracker.getInstance().show(context, true);
        TTAdManagerHolder.getRewardVideoAd(activity, platform.getAndroidAdId(), "groMore".equals(platform.getPlatform()), true,
                new TTAdManagerHolder.PangleRewardVideoCallBack() {
                    @Override
                    public void showAdv() {
                        if (listener != null) listener.showAdv();
                    }

                    @Override
                    public void error() {
                        AdStateTracker.getInstance().dismiss();
                        if (listener != null) listener.error();
                    }

                    @Override
                    public void close() {
                        if (listener != null) listener.close();
                    }

                    @Override
                    public void finish() {
                        if (listener != null) listener.finish();
                    }
                });
    }
}
