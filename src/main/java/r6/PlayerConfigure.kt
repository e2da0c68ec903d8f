package r6

/**
 * A controller's player settings: the controller's auto-hide (autoHide after autoHideDelay ms) and
 * the player's buffering (BasePlayer hands hlsMaxBufferCount on as the player's max buffer).
 */
class PlayerConfigure {
    var autoHide = false
    var autoHideDelay = 3000L
    var accelerate = false
    var maxBufferCount = 0L

    fun enableAcceleratedStreaming(enable: Boolean) = apply { accelerate = enable }

    fun hlsMaxBufferCount(count: Long) = apply { maxBufferCount = count }
}
