package contract;

import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.model.bean.CheckIpBean;

public interface SplashView {

    /** No splash ad to show (its config could not be had). */
    void onSplashSkipped();

    void onIpChecked(CheckIpBean data);

    /** The IP check failed. */
    void onIpCheckFailed();

    /** The config is in (or could not be had): the start goes on. */
    void onStartupRequested();

    void onAdInfoLoaded(AdInfoBean data);
}
