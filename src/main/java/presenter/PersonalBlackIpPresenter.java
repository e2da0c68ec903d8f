package presenter;

import android.text.TextUtils;

import com.dalvodor.qaynek.model.remote.NetResult;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import app.core.AppConfig;
import contract.BlackIpPresenter;
import contract.BlackIpViewContract;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The restricted edition's personal page: the user as PersonalPresenter loads it (only a real
 * user, id not 0, reaches the page) and the logout.
 */
public class PersonalBlackIpPresenter implements BlackIpPresenter {

    private BlackIpViewContract view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(BlackIpViewContract view) {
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

    /** The reply is the whole envelope; only 501000 ends the login. */
    @Override
    public void exitLogin() {
        disposables.add(RemoteRepository.getInstance().exitLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    if (view != null && reply instanceof NetResult
                            && Integer.valueOf(501000).equals(((NetResult<?>) reply).getCode())) {
                        view.onLogout();
                    }
                }, Throwable::printStackTrace));
    }
}
