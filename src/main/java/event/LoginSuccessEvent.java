package event;

import com.dalvodor.qaynek.model.bean.LoginBean;

/** Posted after a login has stored the token and user info. */
public class LoginSuccessEvent {

    public final LoginBean session;

    public LoginSuccessEvent(LoginBean session) {
        this.session = session;
    }
}
