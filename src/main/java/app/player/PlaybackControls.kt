/*
 * Playback transport commands, plus a query of whether playback runs.
 */
package app.player

interface PlaybackControls {
    fun play()
    fun pause()
    fun stop()
    fun skipToNext()
    fun skipToPrevious()
    fun isPlaying(): Boolean
}
