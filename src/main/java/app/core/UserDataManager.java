package app.core;

import android.text.TextUtils;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import io.reactivex.schedulers.Schedulers;

/**
 * The logged-in user's data: refreshed from the server at each start of the normal edition
 * (RemoteRepository.getUserInfo keeps it in the session, VIP state included).
 */
public class UserDataManager {

    private static final UserDataManager instance = new UserDataManager();

    public static UserDataManager getInstance() {
        return instance;
    }

    public void init() {
        if (TextUtils.isEmpty(AppConfig.token)) return;
        RemoteRepository.getInstance().getUserInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(user -> {
                }, Throwable::printStackTrace);
    }
}
