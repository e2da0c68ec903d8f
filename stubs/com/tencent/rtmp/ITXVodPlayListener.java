package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for Tencent LiteAV `ITXVodPlayListener` (events: TXLiveConstants; see TXVodPlayer).
 * The stand-in fetches no bytes, so it never calls onNetStatus.
 */
public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
