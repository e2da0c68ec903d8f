/*
 * Callbacks through which a presenter hands the listening page its book info, chapter info and
 * chapter content, and reports loading, empty, finished and failed states.
 */
package contract;

import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;
import com.dalvodor.qaynek.model.bean.BookContentBean;
import com.dalvodor.qaynek.model.bean.BookInfoBean;

/** The listening page. */
public interface BookListenView {

    void onBookInfoLoaded(BookInfoBean bookInfo);

    void onChapterInfoLoaded(BookChapterInfoBean chapterInfo);

    void onContentLoaded(BookContentBean content);

    void onLoadingChanged(boolean isLoading);

    void onLoadEmpty();

    void onLoadingFinished();

    void onLoadFailed();
}
