/*
 * Player event callbacks for state changes, seek completion and buffering progress, each with an
 * empty default body, so implementers override only what they need.
 */
package com.dalvodor.qaynek.player

import r6.PlayState

interface PlayerListener {

    /**
     * view 状态变化
     */
    fun onPlayStateChanged(playState: PlayState, extra: Any?) {

    }

    /**
     * 播放器状态变化
     */
    fun onStatusChanged(currentStatus: PlayState, extra: Any?) {

    }

    fun onSeekComplete(position: Int, extra: Any?) {
    }

    /**
     * video buffering
     */
    fun onBufferingUpdate(progress: Int, buffered: Int, total: Int) {

    }
}
