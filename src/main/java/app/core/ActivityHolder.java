package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen that started the SDKs, held weakly so that it is not kept alive.
 */
public class ActivityHolder {

    private static final ActivityHolder instance = new ActivityHolder();

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
