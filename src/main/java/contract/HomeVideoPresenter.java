/*
 * Presenter contract of the short-video feed: the paged video list and the interstitial ad config.
 */
package contract;

import mvp.BasePresenter;

public interface HomeVideoPresenter extends BasePresenter<HomeVideoView> {

    /** 放映厅视频列表 */
    void getHomeVideoList(int pageNo, int pageSize);

    /** 放映厅插屏广告配置 */
    void loadAdInfo();
}
