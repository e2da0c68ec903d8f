package com.umeng.message;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push `UTrack`: click statistics go to a service that is not rebuilt here and
 * that the app never reads back, so they are accepted and dropped.
 */
public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage message) {
    }
}
