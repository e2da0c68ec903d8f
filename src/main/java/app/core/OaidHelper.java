package app.core;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Reads the device's OAID through the MSA SDK, which needs the app's certificate text; the callback
 * gets "" when the device gives none.
 */
public class OaidHelper {

    public interface Callback {
        void onOaid(String oaid);
    }

    private final Callback callback;

    public OaidHelper(Callback callback) {
        this.callback = callback;
    }

    public void fetch(Context context, String certPem) {
        MdidSdkHelper.InitCert(context, certPem);
        MdidSdkHelper.InitSdk(context, false,
                supplier -> callback.onOaid(supplier != null && supplier.isSupported() ? supplier.getOAID() : ""));
    }
}
