/*
 * Presenter contract of the personal page; its one request loads the user info.
 */
package contract;

import mvp.BasePresenter;

public interface PersonalPresenterContract extends BasePresenter<PersonalViewContract> {

    void getUserInfo();
}
