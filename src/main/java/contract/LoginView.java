package contract;

import com.dalvodor.qaynek.model.bean.LoginBean;

/** The phone / WeChat login screen. */
public interface LoginView {

    void onVerifyCodeSent();

    void onVerifyCodeFailed();

    void onLoginSuccess(LoginBean loginBean);

    void onLoginFailed();
}
