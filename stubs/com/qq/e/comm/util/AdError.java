package com.qq.e.comm.util;

/**
 * Stand-in for Tencent GDT `AdError`. The stand-in ads use two codes of their own: NO_AD (the
 * position id is empty or starts with "fail") and NOT_READY (shown before it loaded, or expired).
 */
public class AdError {
    public static final int NO_AD = 5004;
    public static final int NOT_READY = 4014;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
