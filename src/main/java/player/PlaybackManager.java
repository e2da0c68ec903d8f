package player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalvodor.qaynek.App;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.ui.activity.BookListenActivity;

import app.core.AppConfig;

/**
 * The listening session that goes on while its page is in the background: the page, and a
 * notification that shows whether it plays and brings the page back when tapped.
 */
public class PlaybackManager {
    private static final PlaybackManager INSTANCE = new PlaybackManager();
    private static final String CHANNEL = "listen";
    private static final int NOTIFICATION_ID = 1001;

    private BookListenActivity activity;
    private boolean playing;

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    /** The listening page in the background, null when there is none. */
    public BookListenActivity getActivity() {
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void showNotification(BookListenActivity activity, String coverUrl, String wechatCoverUrl, boolean playing) {
        this.activity = activity;
        this.playing = playing;
        notifyState();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (activity != null) notifyState();
    }

    /** Plays the background page on. */
    public void resume() {
        if (getActivity() != null) activity.startPlayback();
    }

    /** Ends the session: the notification goes and the page is let go. */
    public void clear() {
        activity = null;
        manager().cancel(NOTIFICATION_ID);
    }

    private NotificationManager manager() {
        return (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notifyState() {
        Context context = App.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.listen_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, BookListenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        manager().notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(playing ? R.drawable.icon_listen_pause : R.drawable.icon_listen_play)
                .setContentTitle(AppConfig.isChinese ? activity.novelName : activity.uyghurNovelName)
                .setContentText(context.getString(playing ? R.string.listen_playing : R.string.listen_paused))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
