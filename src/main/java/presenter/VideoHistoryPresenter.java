/*
 * Loads the book history and the video history through a shared load helper. The helper subscribes
 * on the io scheduler, handles results on the main thread and sends any failure to showErrorView.
 * Both callbacks are skipped once detachView has cleared the view, and detachView also disposes
 * requests still running.
 */
package presenter;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.VideoHistoryPresenterContract;
import contract.VideoHistoryViewContract;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the whole reading or watch history in one request. A failed request, or one the server
 * answers without data (e.g. an expired login), shows the page's error view.
 */
public class VideoHistoryPresenter implements VideoHistoryPresenterContract {

    private VideoHistoryViewContract view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(VideoHistoryViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void loadBookHistory() {
        load(RemoteRepository.getInstance().getHistoryList(), bean -> view.showRecords(bean));
    }

    @Override
    public void loadVideoHistory() {
        load(RemoteRepository.getInstance().getVideoHistoryList(), list -> view.showVideoHistory(list));
    }

    /**
     * In RxJava 2, an exception thrown by the onLoaded consumer is routed to the error callback,
     * so it also ends in showErrorView.
     */
    private <T> void load(Observable<T> request, Consumer<T> onLoaded) {
        disposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (view != null) onLoaded.accept(data);
                }, e -> {
                    // The throwable is dropped, and the view only learns that loading failed.
                    if (view != null) view.showErrorView();
                }));
    }
}
