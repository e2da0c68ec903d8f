/*
 * Presenter contract of the history pages, loading either the reading history or the watch
 * history.
 */
package contract;

import mvp.BasePresenter;

public interface VideoHistoryPresenterContract extends BasePresenter<VideoHistoryViewContract> {

    /** 小说阅读历史 */
    void loadBookHistory();

    /** 视频观看历史 */
    void loadVideoHistory();
}
