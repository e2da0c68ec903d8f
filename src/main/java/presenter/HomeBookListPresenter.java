package presenter;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.HomeBookListPresenterContract;
import contract.HomeBookListViewContract;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads one page of the novel list. After the last page (page >= pages) the list shows that there
 * is no more; a failed request ends loading the same way.
 */
public class HomeBookListPresenter implements HomeBookListPresenterContract {

    private HomeBookListViewContract view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(HomeBookListViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void loadPage(int page, int pageSize) {
        // RemoteRepository names its parameters (categoryId, page); BookApi sends them as (pageNo, pageSize).
        disposables.add(RemoteRepository.getInstance().getHomeBookList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    view.showBookList(bean);
                    if (page >= bean.getPages()) view.showNoMore();
                }, e -> {
                    if (view != null) view.showNoMore();
                }));
    }
}
