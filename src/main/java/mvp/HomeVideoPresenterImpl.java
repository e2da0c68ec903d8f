package mvp;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.HomeVideoPresenter;
import contract.HomeVideoView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the feed page by page, and the feed's interstitial config. A failed page shows the feed's
 * network error; a failed ad config leaves the feed without interstitials.
 */
public class HomeVideoPresenterImpl implements HomeVideoPresenter {

    private HomeVideoView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(HomeVideoView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void getHomeVideoList(int pageNo, int pageSize) {
        // The repository's parameters are named labelId and page but fill pageNo and pageSize.
        disposables.add(RemoteRepository.getInstance().getHomeVideoList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view != null) view.onHomeVideoList(bean);
                }, e -> {
                    if (view != null) view.showNetworkError();
                }));
    }

    @Override
    public void loadAdInfo() {
        disposables.add(RemoteRepository.getInstance().getHomeVideoDialogAdInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view != null) view.onAdInfoLoaded(bean);
                }, e -> {
                }));
    }
}
