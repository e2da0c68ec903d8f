/*
 * Runs the splash screen's three independent requests, each on the io scheduler with its outcome
 * handled on the main thread. Outcomes go to the SplashView while one is attached. Only the config
 * request writes shared state, storing its result in AppConfig.config, and both its success and
 * its failure call onStartupRequested.
 */
package presenters;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import app.core.AppConfig;
import contract.SplashPresenter;
import contract.SplashView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The splash's requests: the IP check, the splash ad's platforms and the app config.
 */
public class SplashPresenterImpl implements SplashPresenter {

    private SplashView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(SplashView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void checkIp() {
        disposables.add(RemoteRepository.getInstance().getCheckIpInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view != null) view.onIpChecked(bean);
                }, e -> {
                    // A failed check has its own callback, kept apart from a successful reply
                    // whatever that reply says.
                    if (view != null) view.onIpCheckFailed();
                }));
    }

    /** Kept as AppConfig.config; the start goes on without it too (the splash has fallbacks). */
    @Override
    public void getAllConfig() {
        disposables.add(RemoteRepository.getInstance().getAllConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // The config is stored before the view check, so a reply that arrives after
                    // detachView still reaches AppConfig.
                    AppConfig.config = bean;
                    if (view != null) view.onStartupRequested();
                }, e -> {
                    if (view != null) view.onStartupRequested();
                }));
    }

    @Override
    public void getAdInfo() {
        disposables.add(RemoteRepository.getInstance().getSplashAdInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view != null) view.onAdInfoLoaded(bean);
                }, e -> {
                    // A failed ad request skips the splash ad instead of reporting an error.
                    if (view != null) view.onSplashSkipped();
                }));
    }
}
