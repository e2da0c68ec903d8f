package playback

/** What the interactive drama's player tells its screen. */
interface PlayerListener {
    fun onPrepared()

    /** Playback began (or went on after a pause). */
    fun onPlay()

    /** The question's clip played to its end: time for its options, or the next question. */
    fun onVideoEnd()

    /** The series map button. */
    fun onSeriesClick()

    fun onBuffer()

    fun onLoading(loading: Boolean)

    fun onSeek()

    /** The drama's last clip ended. */
    fun onComplete()

    /** Paused by the user: the watched seconds so far can be counted. */
    fun onRecordTime()

    /** The retry button after a failed load. */
    fun onRetry()

    fun onHideOption1()
}
