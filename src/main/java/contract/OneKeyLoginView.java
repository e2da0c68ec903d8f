package contract;

import com.dalvodor.qaynek.model.bean.LoginBean;

/** The one-key (WeChat) login screen. */
public interface OneKeyLoginView {

    void onLoginSuccess(LoginBean loginBean);

    void onLoginStart();

    /** The request itself failed (network or server). */
    void showLoginError();

    /** The server refused the login. */
    void showLoginFailed();
}
