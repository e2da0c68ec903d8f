/*
 * The logout request runs on an io thread and its reply is handled on the main thread; attach and
 * detach manage the view and a CompositeDisposable, and each callback checks the view because it
 * can be detached meanwhile. Any reply other than the success code shows the same toast as a
 * request error.
 */
package impl;

import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.remote.NetResult;
import com.dalvodor.qaynek.model.remote.RemoteRepository;

import contract.SettingPresenter;
import contract.SettingView;
import helper.ResourceHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SettingPresenterImpl implements SettingPresenter {

    private SettingView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(SettingView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        disposables.clear();
    }

    /** The reply is the whole envelope; only 501000 ends the login. */
    @Override
    public void exitLogin() {
        disposables.add(RemoteRepository.getInstance().exitLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    if (view == null) return;
                    // Comparing with Integer.valueOf(501000).equals gives false for a null code
                    // instead of throwing on unboxing, and a reply that is not a NetResult also
                    // falls to the else branch.
                    if (reply instanceof NetResult && Integer.valueOf(501000).equals(((NetResult<?>) reply).getCode())) {
                        view.onLogout();
                    } else {
                        view.showToast(ResourceHelper.getString(R.string.update_failed_message));
                    }
                }, e -> {
                    // A failed request shows the same toast as a refused one, so the screen cannot
                    // tell them apart.
                    if (view != null) view.showToast(ResourceHelper.getString(R.string.update_failed_message));
                }));
    }
}
