package mvp;

import com.dalvodor.qaynek.model.bean.LoginBean;
import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import java.util.Map;

import contract.LoginPresenter;
import contract.LoginView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the SMS code and the login. A login counts only when the reply carries a token; the
 * failure bean of RemoteRepository (code only) and request errors are failures.
 */
public class LoginPresenterImpl implements LoginPresenter {

    private LoginView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(LoginView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void getVerifyCode(String phone) {
        disposables.add(RemoteRepository.getInstance().getVerify(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    if (view == null) return;
                    // The reply is the whole envelope, parsed as a map: {result: 501000.0, ...}
                    Object result = reply instanceof Map ? ((Map<?, ?>) reply).get("result") : null;
                    if (result instanceof Number && ((Number) result).intValue() == 501000) {
                        view.onVerifyCodeSent();
                    } else {
                        view.onVerifyCodeFailed();
                    }
                }, e -> {
                    if (view != null) view.onVerifyCodeFailed();
                }));
    }

    @Override
    public void doLogin(LoginQuery query) {
        disposables.add(RemoteRepository.getInstance().doLogin(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    if (hasToken(bean)) {
                        view.onLoginSuccess(bean);
                    } else {
                        view.onLoginFailed();
                    }
                }, e -> {
                    if (view != null) view.onLoginFailed();
                }));
    }

    /** A login reply counts only with a token (RemoteRepository's failure bean holds the code alone). */
    public static boolean hasToken(LoginBean bean) {
        return bean.getTokenInfo() != null && bean.getTokenInfo().getToken() != null
                && !bean.getTokenInfo().getToken().isEmpty();
    }
}
