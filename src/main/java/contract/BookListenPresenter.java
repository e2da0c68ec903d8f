package contract;

import com.dalvodor.qaynek.model.bean.queryBean.SaveHistoryQuery;

import mvp.BasePresenter;

public interface BookListenPresenter extends BasePresenter<BookListenView> {

    void getBookDetailInfo(int bookId);

    void loadChapterList(int bookId);

    void loadChapterContent(int chapterId);

    /** Opens the chapter on the server, which keeps it as the book's history. */
    void getLimitsOfBook(int chapterId);

    void saveHistory(SaveHistoryQuery query);
}
