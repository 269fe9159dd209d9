/*
 * Supplies a PlaybackControls instance that callers send commands to.
 */
package app.player

interface PlaybackControlsProvider {
    fun getPlaybackControls(): PlaybackControls
}
