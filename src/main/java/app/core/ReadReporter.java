package app.core;

import android.os.SystemClock;

import com.dalvodor.qaynek.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng events of the novel pages (the reader and the listening page): a novel opened, its details
 * shown, and how long it stayed open when the page closes. The open novel is kept statically, since
 * each report is a new instance.
 */
public class ReadReporter {
    private static int openBookId;
    private static long openedAt;

    public void reportOpen(int bookId) {
        openBookId = bookId;
        openedAt = SystemClock.elapsedRealtime();
        event("novel_open", bookId, null);
    }

    public void reportDetail(int bookId) {
        event("novel_detail", bookId, null);
    }

    public void reportExit() {
        if (openedAt == 0) return;
        event("novel_exit", openBookId, String.valueOf((SystemClock.elapsedRealtime() - openedAt) / 1000));
        openedAt = 0;
    }

    private static void event(String eventId, int bookId, String seconds) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("novelId", String.valueOf(bookId));
        if (seconds != null) attributes.put("seconds", seconds);
        MobclickAgent.onEvent(App.getContext(), eventId, attributes);
    }
}
