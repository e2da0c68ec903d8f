package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvodor.qaynek.model.remote.RemoteRepository;

import io.reactivex.schedulers.Schedulers;
import utils.TimeUtils;

/**
 * Signs CDN play URLs: t is the expiry on the server's clock in hex seconds and sign is
 * md5(secret + directory of the path + t). refresh() takes the server's clock again, so that t
 * stays right when the device clock is off.
 */
public class PlayUrlSigner {

    private static final long VALID_SECONDS = 2 * 60 * 60;

    /**
     * Stores the offset of the server's clock in AppConfig.timeOffset, which the request headers
     * and the task signatures use too. A failure keeps the last offset.
     */
    public static void refresh() {
        RemoteRepository.getInstance().freshServerTime().subscribeOn(Schedulers.io()).subscribe(
                bean -> AppConfig.timeOffset = bean.getTimestamp() - System.currentTimeMillis(),
                LogUtils::error);
    }

    /**
     * Without a secret the URL is played as it is.
     */
    public static String signPlayUrl(String url) {
        String path = Uri.parse(url).getPath();
        if (TextUtils.isEmpty(AppConfig.signSecret) || path == null) return url;
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        String t = Long.toHexString((TimeUtils.currentTimeMillis() + AppConfig.timeOffset) / 1000 + VALID_SECONDS);
        return url + (url.contains("?") ? "&" : "?") + "t=" + t + "&sign=" + Md5Utils.md5(AppConfig.signSecret + dir + t);
    }
}
