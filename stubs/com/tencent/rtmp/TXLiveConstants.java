package com.tencent.rtmp;

/** Stand-in for Tencent LiteAV `TXLiveConstants`: the player events and event-bundle keys that TXVodPlayer reports. */
public final class TXLiveConstants {
    private TXLiveConstants() {
    }

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_EVT_VOD_LOADING_END = 2014;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;

    /** Progress-event keys, int milliseconds. */
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
    public static final String EVT_PLAYABLE_DURATION_MS = "EVT_PLAYABLE_DURATION_MS";
    /** Error-event key: the message. */
    public static final String EVT_DESCRIPTION = "EVT_MSG";
    /** Net-status key (onNetStatus, never called here): the download speed. */
    public static final String NET_STATUS_NET_SPEED = "NET_SPEED";
}
