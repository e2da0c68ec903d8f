/*
 * Presenter contract of the BlackIpViewContract page: user info and logout requests.
 */
package contract;

import mvp.BasePresenter;

public interface BlackIpPresenter extends BasePresenter<BlackIpViewContract> {

    void getUserInfo();

    void exitLogin();
}
