/*
 * Bridges ExoPlayer callbacks to BackgroundModeService without keeping any state of its own. It
 * reads service.playbackListeners afresh on every event, so listeners added to the service later
 * are still reached. Playing-flag and state changes fan out to those listeners. An ended state
 * then asks the service to go on through playItem(null). Errors are handed to
 * ShowPlayErrorToastCoroutine on the main thread.
 */
package com.music.findsong.service

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import playback.ShowPlayErrorToastCoroutine

/**
 * Forwards only the playing flag, the playback state and errors to the service. All other
 * player events are ignored.
 */
class BackgroundPlayerListener(private val service: BackgroundModeService) : Player.Listener {

    /**
     * Overrides with empty bodies, like this one, drop the event, so service listeners never hear
     * of cues, metadata, volume, tracks or the other ignored events.
     */
    override fun onCues(value: CueGroup) {
    }

    override fun onMediaMetadataChanged(value: MediaMetadata) {
    }

    override fun onIsPlayingChanged(flag: Boolean) {
        // The flag is passed unchanged as isPlaying to every playback listener.
        service.playbackListeners.forEach { listener ->
            listener.onPlaybackChanged(isPlaying = flag)
        }
    }

    override fun onIsLoadingChanged(flag: Boolean) {
    }

    override fun onCues(list: MutableList<Cue>) {
    }

    override fun onPlayerError(error: PlaybackException) {
        // A new Handler on the main looper runs ShowPlayErrorToastCoroutine with the service on
        // the UI thread, whatever thread delivered the error. No playback listener is called here;
        // they learn of the failure only through the following state change.
        Handler(Looper.getMainLooper()).post { ShowPlayErrorToastCoroutine(service).run() }
    }

    override fun onDeviceVolumeChanged(index: Int, flag: Boolean) {
    }

    override fun onRepeatModeChanged(value: Int) {
    }

    override fun onAvailableCommandsChanged(value: Player.Commands) {
    }

    override fun onShuffleModeEnabledChanged(flag: Boolean) {
    }

    override fun onPlayWhenReadyChanged(flag: Boolean, index: Int) {
    }

    override fun onPlaybackSuppressionReasonChanged(value: Int) {
    }

    override fun onRenderedFirstFrame() {
    }

    override fun onTrackSelectionParametersChanged(value: TrackSelectionParameters) {
    }

    override fun onTracksChanged(value: Tracks) {
    }

    override fun onAudioSessionIdChanged(value: Int) {
    }

    override fun onPlaybackStateChanged(state: Int) {
        // Listeners are notified before the when below, so for STATE_ENDED they see the ended
        // state before playItem(null) runs.
        service.playbackListeners.forEach { listener ->
            listener.onPlaybackStateChanged(state)
        }
        // State 4 (ended) moves on to the next item. Other states, idle after an error too, only
        // reach the listeners.
        when(state){
            Player.STATE_ENDED -> {
				service.playItem(null)
            }
            else -> {}
        }
    }

    override fun onVolumeChanged(value: Float) {
    }

    override fun onMediaItemTransition(value: MediaItem?, index: Int) {
    }

    override fun onEvents(player: Player, events: Player.Events) {
    }

    override fun onSkipSilenceEnabledChanged(flag: Boolean) {
    }

    override fun onMetadata(value: Metadata) {
    }

    override fun onPlayerStateChanged(flag: Boolean, index: Int) {
    }

    override fun onPlaybackParametersChanged(value: PlaybackParameters) {
    }

    override fun onSurfaceSizeChanged(first: Int, second: Int) {
    }

    override fun onDeviceInfoChanged(value: DeviceInfo) {
    }

    override fun onPlayerErrorChanged(value: PlaybackException?) {
    }

    /**
     * Position jumps, such as seeks or moves between items, are not passed on; listeners learn
     * only of playing and state changes.
     */
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
    }
}
