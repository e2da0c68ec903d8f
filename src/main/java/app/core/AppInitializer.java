package app.core;

import com.dalvodor.qaynek.App;

/**
 * The app's own start once the user has agreed to the privacy terms (on every later launch too).
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init() {
        Analytics.init(App.getContext());
    }
}
