/*
 * Chained setters configure the task, then start runs download on an RxJava io thread and delivers
 * the File or the error to the callback on the main thread. An observer on the owner's lifecycle
 * disposes the subscription at ON_DESTROY, after which the result is no longer delivered. download
 * streams the body to disk in 8 KB chunks and reports progress from the io thread while copying.
 */
package download;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into filePath/fileName on an io thread, reporting whole percents, and stops
 * when the owner (a screen or dialog) is destroyed.
 */
public class DownloadTask {

    /**
     * One client is shared by every task, so all downloads reuse its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String filePath;
    private String fileName;
    private String url;
    private DownloadCallback callback;

    public static DownloadTask create() {
        return new DownloadTask();
    }

    public DownloadTask setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadTask setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Every setter must have run first: a null callback throws here at the method reference, while
     * a null path or name throws inside download and reaches onError. addObserver on a lifecycle
     * registry must be called from the main thread.
     */
    public void start(LifecycleOwner owner) {
        Disposable task = Observable.<File>create(emitter -> {
                    try {
                        emitter.onNext(download());
                        emitter.onComplete();
                    } catch (Exception e) {
                        // tryOnError drops the error when the subscriber is already disposed,
                        // instead of sending it to RxJava's global error handler.
                        emitter.tryOnError(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onFinish, callback::onError);
        // The observer stays registered and only disposes the task, once, when the owner is
        // destroyed.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) task.dispose();
        });
    }

    private File download() throws IOException {
        File dir = new File(filePath);
        // An existing directory is used as is; a path that is a plain file or cannot be created
        // ends in an IOException and so in onError.
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, fileName);
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails with the status code, for example "HTTP
            // 404".
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            // contentLength is -1 when the server sends no length; then no percent is reported
            // during the copy and only the final 100 arrives.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read, percent = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Progress fires only when the whole percent changes: for total 1,000,000 and
                    // full 8192-byte reads, done 8192 gives 0 and 16384 gives 1. done * 100 is
                    // computed as a long, so large files do not overflow.
                    if (total > 0 && (int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        callback.onProgressUpdate(percent);
                    }
                }
            }
        }
        // Sent after the streams are closed, so 100 arrives even without a known length; it
        // repeats when the loop already reported 100.
        callback.onProgressUpdate(100);
        return file;
    }
}
