package t6;

import com.dalvodor.qaynek.model.bean.UpdateInfoBean;

public interface MainViewContract {

    /** The start report is done (isSuccess: the server took it). */
    void onInitResult(boolean isSuccess);

    /** null or versionStatus 1: no update. */
    void onUpdateInfo(UpdateInfoBean versionBean);

    void onLoadFailed();

    void onStartupDataLoaded();
}
