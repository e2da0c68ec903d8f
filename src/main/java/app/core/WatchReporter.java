package app.core;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import io.reactivex.schedulers.Schedulers;

/**
 * Tells the server that a series starts playing (playlet/start), which keeps it in the watch
 * history. Fire and forget: the reply and any failure are ignored.
 */
public class WatchReporter {

    public void report(int videoId) {
        if (videoId == 0) return;
        RemoteRepository.getInstance().getLimitsOfVideo(videoId)
                .subscribeOn(Schedulers.io())
                .subscribe(code -> {
                }, e -> {
                });
    }
}
