/*
 * Serves the restricted edition's personal page by handing the user part to an inner
 * PersonalPresenter that shares this presenter's view, while the logout request runs here under
 * its own disposables. Results reach the view only between attachView and detachView. detachView
 * clears the view and the pending requests, both here and in the inner presenter.
 */
package presenter;

import com.dalvodor.qaynek.model.remote.NetResult;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.BlackIpPresenter;
import contract.BlackIpViewContract;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The restricted edition's personal page: the user, loaded by PersonalPresenter, and the logout.
 */
public class PersonalBlackIpPresenter implements BlackIpPresenter {

    private BlackIpViewContract view;
    private final PersonalPresenter user = new PersonalPresenter();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(BlackIpViewContract view) {
        this.view = view;
        // The same view object goes to the inner presenter, so a BlackIpViewContract must also be
        // a PersonalViewContract for this call to compile.
        user.attachView(view);
    }

    @Override
    public void detachView() {
        view = null;
        user.detachView();
        disposables.clear();
    }

    @Override
    public void getUserInfo() {
        user.getUserInfo();
    }

    /** The reply is the whole envelope; only 501000 ends the login. */
    @Override
    public void exitLogin() {
        // A failed request only prints its stack trace, so onLogout is not called.
        disposables.add(RemoteRepository.getInstance().exitLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    // The view is checked because the reply can arrive after detachView has
                    // cleared it.
                    if (view != null && reply instanceof NetResult
                            && Integer.valueOf(501000).equals(((NetResult<?>) reply).getCode())) {
                        view.onLogout();
                    }
                }, Throwable::printStackTrace));
    }
}
