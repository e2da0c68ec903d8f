package presenter;

import android.text.TextUtils;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import app.core.AppConfig;
import contract.PersonalPresenterContract;
import contract.PersonalViewContract;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the user of the personal page. Without a token, or when the server says the token has
 * expired, the page shows the guest look; a failed request leaves the page as it is.
 */
public class PersonalPresenter implements PersonalPresenterContract {

    private PersonalViewContract view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(PersonalViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void getUserInfo() {
        if (TextUtils.isEmpty(AppConfig.token)) {
            if (view != null) view.showGuestState();
            return;
        }
        disposables.add(RemoteRepository.getInstance().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    if (bean.getTokenExpire()) {
                        view.showGuestState();
                    } else if (bean.getId() != 0) {
                        view.onUserInfoChanged(bean);
                    }
                }, Throwable::printStackTrace));
    }
}
