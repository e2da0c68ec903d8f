package download;

import java.io.File;

/**
 * Progress of a DownloadTask: onProgressUpdate comes from the download thread, onError and
 * onFinish on the main thread.
 */
public interface DownloadCallback {

    void onProgressUpdate(int progress);

    void onError(Throwable throwable);

    void onFinish(File result);
}
