package contract;

import com.dalvodor.qaynek.model.bean.BookChapterInfoBean;
import com.dalvodor.qaynek.model.bean.BookContentBean;
import com.dalvodor.qaynek.model.bean.BookInfoBean;
import com.dalvodor.qaynek.model.bean.VideoPrice;

/** The novel reader. */
public interface ReadView {

    void onBookInfoLoaded(BookInfoBean bookInfo);

    void onChapterListLoaded(BookChapterInfoBean chapterInfo);

    /** A chapter's text arrived and is in BookRepository. */
    void onContentLoaded(BookContentBean bookContent);

    void onNetworkError();

    /** A chapter's text could not be loaded. */
    void onChapterLoadFailed();

    /** True when the chapter may be read, false when it is locked. */
    void onChapterStateChanged(boolean readable);

    void showPayLayout(VideoPrice price);
}
