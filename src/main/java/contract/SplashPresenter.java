/*
 * Presenter contract of the splash screen: the IP check, config and ad info requests.
 */
package contract;

import mvp.BasePresenter;

public interface SplashPresenter extends BasePresenter<SplashView> {

    void checkIp();

    void getAllConfig();

    void getAdInfo();
}
