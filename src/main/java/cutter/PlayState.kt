package cutter

/** The cutter preview's state, shown by its player bar. */
enum class PlayState {
    STOP, PLAYING, PAUSE
}
