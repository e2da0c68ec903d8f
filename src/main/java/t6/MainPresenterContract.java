/*
 * Lists the main screen presenter's requests, and BasePresenter binds the presenter to a
 * MainViewContract.
 */
package t6;

import mvp.BasePresenter;

public interface MainPresenterContract extends BasePresenter<MainViewContract> {

    void checkUpdate();

    void getShareUnlockStatus();

    /** A 401: the login is gone. */
    void handleUnauthorized();

    void loadStartupData();

    void submitShare(String sharePath);

    void loadUserInfo();

    void loadConfig();
}
