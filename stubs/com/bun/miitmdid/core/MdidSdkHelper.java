package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA OAID SDK entry point `MdidSdkHelper` (the device-identifier service of
 * Chinese phone makers, which no host here has). InitCert accepts a PEM certificate text.
 * InitSdk always answers the listener at once: without an accepted certificate it returns
 * CERT_ERROR, otherwise DEVICE_NOSUPPORT; either way the supplier is not supported and its OAID is
 * empty, so the caller takes its own fallback.
 */
public final class MdidSdkHelper {
    public static final int CERT_ERROR = 1008616;
    public static final int DEVICE_NOSUPPORT = 1008612;

    private static boolean certAccepted;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String certPem) {
        certAccepted = certPem != null && certPem.contains("-----BEGIN CERTIFICATE-----");
        return certAccepted;
    }

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return certAccepted ? DEVICE_NOSUPPORT : CERT_ERROR;
    }
}
