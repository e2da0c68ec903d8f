package contract;

import com.dalvodor.qaynek.model.bean.UserInfoBean;

/** The personal page. */
public interface PersonalViewContract {

    void onUserInfoChanged(UserInfoBean userInfoBean);

    /** Nobody is logged in, or the login has expired. */
    void showGuestState();
}
