package contract;

import com.dalvodor.qaynek.model.bean.AdInfoBean;
import com.dalvodor.qaynek.model.bean.HomeVideoListBean;

/** The short-video feed ("放映厅"). */
public interface HomeVideoView {

    void onHomeVideoList(HomeVideoListBean bean);

    void onAdInfoLoaded(AdInfoBean bean);

    /** The list could not be loaded. */
    void showNetworkError();
}
