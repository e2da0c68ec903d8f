package contract;

import java.util.List;

import mvp.BasePresenter;
import page.PageElement;

public interface ReadPresenter extends BasePresenter<ReadView> {

    void getBookDetailInfo(int bookId);

    void getBookChapters(int bookId);

    /** Loads the text of the chapters the reader asked for (their link is the chapter id). */
    void loadChapterTexts(int bookId, List<PageElement> elements);

    void getLimitsOfBook(int chapterId);

    void getChapterPrice(int bookId, int chapterId);
}
