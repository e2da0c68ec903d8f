/*
 * Presenter contract of the settings screen, whose one request ends the login.
 */
package contract;

import mvp.BasePresenter;

public interface SettingPresenter extends BasePresenter<SettingView> {

    void exitLogin();
}
