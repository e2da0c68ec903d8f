/*
 * Registers the device for Umeng push through PushAgent and, when registration succeeds, sends the
 * device token to the server through RemoteRepository.reportUmToken on the io scheduler. If
 * registration fails, the failure is only logged, so no token reaches the server until init runs
 * again.
 */
package app.core;

import android.util.Log;

import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.model.remote.RemoteRepository;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

import io.reactivex.schedulers.Schedulers;

/**
 * Starts push after consent: registers the device and reports its push token to the server.
 */
public class ServiceInitializer {

    private static final ServiceInitializer instance = new ServiceInitializer();

    public static ServiceInitializer getInstance() {
        return instance;
    }

    /**
     * Each call starts a new registration with the app-wide context from App.
     */
    public void init() {
        PushAgent.getInstance(App.getContext()).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // subscribeOn moves the request off the callback's thread, and the empty success
                // handler discards the server's reply.
                RemoteRepository.getInstance().reportUmToken(deviceToken)
                        .subscribeOn(Schedulers.io())
                        .subscribe(ok -> {
                        }, Throwable::printStackTrace);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e("ServiceInitializer", "push register failed: " + errCode + " " + errDesc);
            }
        });
    }
}
