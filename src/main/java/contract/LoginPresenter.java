package contract;

import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;

import mvp.BasePresenter;

public interface LoginPresenter extends BasePresenter<LoginView> {

    /** Asks the server to send an SMS code to the phone. */
    void getVerifyCode(String phone);

    void doLogin(LoginQuery query);
}
