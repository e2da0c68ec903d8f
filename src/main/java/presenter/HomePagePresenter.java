/*
 * Requests a tab's modules on the io scheduler and hands them to the view on the main thread;
 * detachView drops the view and clears pending requests.
 */
package presenter;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.HomePagePresenterContract;
import contract.HomePageViewContract;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/** Loads a home tab's modules; a failed request (or one without data) shows the error view. */
public class HomePagePresenter implements HomePagePresenterContract {

    private HomePageViewContract view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(HomePageViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void getHomeModelData(String pageKey) {
        // Each call adds a request without cancelling earlier ones, so replies for different keys
        // reach the view in the order they finish.
        disposables.add(RemoteRepository.getInstance().getHomeModelData(pageKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(models -> {
                    // The null check drops a reply that lands after detachView.
                    if (view != null) view.showHomeModels(models);
                }, e -> {
                    if (view != null) view.showLoadError();
                }));
    }
}
