/*
 * Presenter contract of a home tab, which asks for its modules by page key.
 */
package contract;

import mvp.BasePresenter;

public interface HomePagePresenterContract extends BasePresenter<HomePageViewContract> {

    /** 分栏的模块列表 */
    void getHomeModelData(String pageKey);
}
