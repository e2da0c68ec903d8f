/*
 * Sends every reader request through one generic load helper, which runs the request on the io
 * scheduler and handles the result on the main thread. Results and errors are dropped when no view
 * is attached. Chapter texts are fetched with one request per page element, and each text is
 * stored in BookRepository before the view is told. detachView disposes all requests still
 * pending.
 */
package presenter;

import com.dalvodor.qaynek.model.local.BookRepository;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import java.util.List;

import contract.ReadPresenter;
import contract.ReadView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import page.PageElement;

/**
 * The reader's requests: the book, its catalog, the text of the chapters the reader asks for (kept
 * in BookRepository), whether a chapter may be read, and a locked chapter's price.
 */
public class ReadPresenterImpl implements ReadPresenter {
    /** The price query's type for a novel. */
    private static final int TYPE_NOVEL = 2;

    /**
     * The view is null before attachView and after detachView, and load checks it before each
     * callback.
     */
    private ReadView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(ReadView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * The throwable is not passed on, so callers only choose what the view shows on failure.
     */
    private <T> void load(Observable<T> request, Consumer<T> onResult, Runnable onError) {
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view != null) onResult.accept(result);
                }, e -> {
                    if (view != null) onError.run();
                }));
    }

    @Override
    public void getBookDetailInfo(int bookId) {
        load(RemoteRepository.getInstance().getBookDetailInfo(bookId), book -> view.onBookInfoLoaded(book), () -> view.onNetworkError());
    }

    @Override
    public void getBookChapters(int bookId) {
        load(RemoteRepository.getInstance().getBookChapterInfo(bookId), info -> view.onChapterListLoaded(info), () -> view.onNetworkError());
    }

    @Override
    public void loadChapterTexts(int bookId, List<PageElement> elements) {
        // Each element gets its own request, and these run concurrently on the io scheduler, so
        // onContentLoaded calls can arrive in any order. An empty list sends no request.
        for (PageElement element : elements) {
            // The link holds the chapter id as text. A link that is not a number makes parseInt
            // throw here, before this element's request is sent.
            String chapterId = element.getLink();
            load(RemoteRepository.getInstance().getBookContentInfo(Integer.parseInt(chapterId)), content -> {
                // The text is saved under the string id before onContentLoaded runs.
                BookRepository.getInstance().saveChapterContent(chapterId, content.getChapterDetail());
                view.onContentLoaded(content);
            }, () -> view.onChapterLoadFailed());
        }
    }

    @Override
    public void getLimitsOfBook(int chapterId) {
        load(RemoteRepository.getInstance().getLimitsOfBook(chapterId), readable -> view.onChapterStateChanged(readable), () -> view.onNetworkError());
    }

    @Override
    public void getChapterPrice(int bookId, int chapterId) {
        // Without a price the pay wall still shows, with the book's billing rule.
        load(RemoteRepository.getInstance().getVideoPrice(bookId, chapterId, TYPE_NOVEL), price -> view.showPayLayout(price), () -> view.showPayLayout(null));
    }
}
