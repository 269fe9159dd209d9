package app.player

/**
 * Supplies the PlaybackControls that callers issue commands to.
 */
interface ControllerProvider {
    fun getController(): PlaybackControls
}
