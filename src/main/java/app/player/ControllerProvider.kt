package app.player

/**
 * Supplies the PlaybackController that callers issue commands to.
 */
interface ControllerProvider {
    fun getController(): PlaybackControls
}
