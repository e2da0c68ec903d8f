/*
 * Presenter contract of the paged novel list, asked one page at a time.
 */
package contract;

import mvp.BasePresenter;

public interface HomeBookListPresenterContract extends BasePresenter<HomeBookListViewContract> {

    /** 小说列表的一页 */
    void loadPage(int page, int pageSize);
}
