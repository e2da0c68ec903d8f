package contract;

import com.dalvodor.qaynek.model.bean.HomeBookListBean;

/** The paged novel list. */
public interface HomeBookListViewContract {

    void showBookList(HomeBookListBean bean);

    /** The last page is shown, or the next one could not be loaded. */
    void showNoMore();
}
