/*
 * Runs each request on the io scheduler and delivers its reply on the main thread to the attached
 * view; after detachView the pending requests are cleared and any late reply finds no view. The
 * load helper routes every failure to onLoadFailed, while getLimitsOfBook drops both its value and
 * its errors.
 */
package presenter;

import com.dalvodor.qaynek.model.bean.queryBean.SaveHistoryQuery;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.BookListenPresenter;
import contract.BookListenView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The listening page's requests: the book, its catalog and a chapter's audio. Every content load
 * ends in onContentLoaded or onLoadFailed.
 */
public class BookListenPresenterImpl implements BookListenPresenter {

    private BookListenView view;
    /**
     * clear, not dispose, so the container still takes requests after a later attachView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(BookListenView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    private <T> void load(Observable<T> request, Consumer<T> onResult) {
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view != null) onResult.accept(result);
                }, e -> {
                    if (view != null) view.onLoadFailed();
                }));
    }

    @Override
    public void getBookDetailInfo(int bookId) {
        load(RemoteRepository.getInstance().getBookDetailInfo(bookId), book -> view.onBookInfoLoaded(book));
    }

    @Override
    public void loadChapterList(int bookId) {
        load(RemoteRepository.getInstance().getBookChapterInfo(bookId), info -> {
            // An empty catalog gets onLoadEmpty and then still gets onChapterInfoLoaded with the
            // same reply.
            if (info.getRecords() == null || info.getRecords().isEmpty()) view.onLoadEmpty();
            view.onChapterInfoLoaded(info);
        });
    }

    @Override
    public void loadChapterContent(int chapterId) {
        // The loading state is turned off only on success; a failure calls onLoadFailed alone.
        view.onLoadingChanged(true);
        load(RemoteRepository.getInstance().getBookContentInfo(chapterId), content -> {
            view.onLoadingChanged(false);
            view.onContentLoaded(content);
        });
    }

    @Override
    public void getLimitsOfBook(int chapterId) {
        // The reply's value is not used: any answer only tells the view that loading finished, and
        // an error tells it nothing.
        disposables.add(RemoteRepository.getInstance().getLimitsOfBook(chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(readable -> {
                    if (view != null) view.onLoadingFinished();
                }, e -> { }));
    }

    /**
     * There is no observeOn because nothing is handed to the view.
     */
    @Override
    public void saveHistory(SaveHistoryQuery query) {
        // Not disposed with the page: it is sent as the page closes.
        RemoteRepository.getInstance().saveHistory(query)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, e -> { });
    }
}
