/*
 * The screen attaches itself and the presenter keeps the view in a field and each login request in
 * a CompositeDisposable. detachView nulls the view and clears the disposables, which cancels
 * pending requests. Every callback checks the view first, because the view can be gone by the time
 * a reply reaches the main thread.
 */
package impl;

import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.OneKeyLoginPresenter;
import contract.OneKeyLoginView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import mvp.LoginPresenterImpl;

/**
 * Exchanges the WeChat authorization for a login: a reply with a token is a success, the failure
 * bean (code only) a refusal, a request error a server error.
 */
public class OneKeyLoginPresenterImpl implements OneKeyLoginPresenter {

    private OneKeyLoginView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(OneKeyLoginView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void doLogin(LoginQuery query) {
        disposables.add(RemoteRepository.getInstance().doLogin(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    // doOnSubscribe sits below subscribeOn, so onLoginStart runs synchronously on
                    // the thread that calls doLogin, before the request starts on the io thread.
                    if (view != null) view.onLoginStart();
                })
                .subscribe(bean -> {
                    if (view == null) return;
                    // A bean with a missing or empty token, such as RemoteRepository's failure
                    // bean, is a refusal rather than an error.
                    if (LoginPresenterImpl.hasToken(bean)) {
                        view.onLoginSuccess(bean);
                    } else {
                        view.showLoginFailed();
                    }
                }, e -> {
                    // Any request error, unlike a refusal, goes to showLoginError.
                    if (view != null) view.showLoginError();
                }));
    }
}
