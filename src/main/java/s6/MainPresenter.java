package s6;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvodor.qaynek.model.bean.queryBean.AdUnlockParam;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import app.core.AppConfig;
import app.core.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import t6.MainPresenterContract;
import t6.MainViewContract;

/**
 * The main screen's requests: update check, start report, config, the user and the share unlock.
 */
public class MainPresenter implements MainPresenterContract {

    private MainViewContract view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** 1 while today's share unlock is still open, 0 once used (-1 before it is known). */
    private int shareStatus = -1;

    @Override
    public void attachView(MainViewContract view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    @Override
    public void checkUpdate() {
        disposables.add(RemoteRepository.getInstance().getUpdateInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (view != null) view.onUpdateInfo(info);
                }, e -> {
                    if (view != null) view.onLoadFailed();
                }));
    }

    @Override
    public void getShareUnlockStatus() {
        disposables.add(RemoteRepository.getInstance().getShareUnlockStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> shareStatus = bean.getStatus(), Throwable::printStackTrace));
    }

    /** The screen's side of a 401: no session and no share status of the old user. */
    @Override
    public void handleUnauthorized() {
        UserSession.holder.getInstance().logout();
        shareStatus = -1;
    }

    /** The start report to the server (first start or not), then the start-up data is in. */
    @Override
    public void loadStartupData() {
        disposables.add(RemoteRepository.getInstance().reportUserInfo(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (view == null) return;
                    view.onInitResult(ok);
                    view.onStartupDataLoaded();
                }, e -> {
                    if (view != null) view.onLoadFailed();
                }));
    }

    /**
     * A shared link unlocks the next item of the content it names ("...?id=&lt;content&gt;&amp;chapterId=&lt;item&gt;";
     * without ids the server takes the user's latest history), once a day.
     */
    @Override
    public void submitShare(String sharePath) {
        if (shareStatus == 0) return;
        Uri uri = Uri.parse(sharePath);
        AdUnlockParam param = new AdUnlockParam(1, 1, number(uri.getQueryParameter("id")),
                number(uri.getQueryParameter("chapterId")), "");
        disposables.add(RemoteRepository.getInstance().shareUnlock(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    if (ok) shareStatus = 0;
                }, Throwable::printStackTrace));
    }

    /** RemoteRepository keeps the user in the session. */
    @Override
    public void loadUserInfo() {
        if (TextUtils.isEmpty(AppConfig.token)) return;
        disposables.add(RemoteRepository.getInstance().getUserInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(user -> {
                }, Throwable::printStackTrace));
    }

    @Override
    public void loadConfig() {
        disposables.add(RemoteRepository.getInstance().getAllConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> AppConfig.config = config, Throwable::printStackTrace));
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
