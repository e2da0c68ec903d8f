package common;

import app.core.AppConfig;
import bus.EventBus;
import event.BookRefreshEvent;

/**
 * Runs the refresh that a purchase or login on a pay layout asked for (AppConfig.refreshOnResume)
 * once, when a page resumes: the reader reloads its chapters and unlock state.
 */
public class RefreshHelper {

    public static void refresh() {
        if (!AppConfig.refreshOnResume) return;
        AppConfig.refreshOnResume = false;
        EventBus.getDefault().post(new BookRefreshEvent());
    }
}
