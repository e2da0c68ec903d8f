/*
 * Presenter contract of the one-key login screen, sending one login query.
 */
package contract;

import com.dalvodor.qaynek.model.bean.queryBean.LoginQuery;

import mvp.BasePresenter;

public interface OneKeyLoginPresenter extends BasePresenter<OneKeyLoginView> {

    void doLogin(LoginQuery query);
}
