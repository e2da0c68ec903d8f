package r6

/** What the player is doing, as the controllers show it. */
enum class PlayState {
    PLAYING, PAUSE, END
}
