package com.tencent.rtmp;

/** Stand-in for Tencent LiteAV `TXVodPlayConfig`: the stand-in buffers nothing, so the size has no effect. */
public class TXVodPlayConfig {
    public void setMaxBufferSize(float maxBufferSizeMb) {
    }
}
