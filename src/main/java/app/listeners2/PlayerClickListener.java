/*
 * Handles two audio player buttons through the activity's bound background service. Kind 0 toggles
 * between play and pause, and any other kind toggles device mute on the service's ExoPlayer, then
 * refreshes the controls. The service or its player may be null, and each branch then returns
 * without effect.
 */
package app.listeners2;

import android.media.AudioManager;
import android.view.View;

import com.music.findsong.activity.AudioPlayerActivity;
import com.music.findsong.service.BackgroundModeService;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final AudioPlayerActivity activity;

    public PlayerClickListener(AudioPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        AudioPlayerActivity audioPlayerActivity = this.activity;
        boolean playing = true;
        boolean muted = false;
        switch (kind) {
            case 0:
                BackgroundModeService service = audioPlayerActivity.service;
                ExoPlayer audioEngine;
                // playing stays true only if the service and player exist and isPlaying() is true;
                // a null anywhere counts as not playing and leads to the play branch.
                if (!(service != null && (audioEngine = service.player) != null && audioEngine.isPlaying())) {
                    playing = false;
                }
                if (playing) {
                    BackgroundModeService pauseService = audioPlayerActivity.service;
                    ExoPlayer pauseEngine;
                    // Rechecks service and player because the field is read again here; if either
                    // is missing the click does nothing.
                    if (pauseService == null || (pauseEngine = pauseService.player) == null) {
                        return;
                    }
                    pauseEngine.pause();
                    return;
                }
                BackgroundModeService playService = audioPlayerActivity.service;
                ExoPlayer playEngine;
                // If the service or player is missing, the click neither plays nor fails.
                if (playService != null && (playEngine = playService.player) != null) {
                    playEngine.play();
                }
                return;
            default:
                BackgroundModeService muteService = audioPlayerActivity.service;
                final ExoPlayer player = muteService != null ? muteService.player : null;
                if (player != null) {
                    ExoPlayer currentPlayer;
                    // muted starts false and becomes true only when the player reports the device
                    // as already muted, so the new state is the opposite of the current one.
                    if (muteService != null && (currentPlayer = muteService.player) != null) {
                        if (currentPlayer.isDeviceMuted()) {
                            muted = true;
                        }
                    }
                    // Toggle the mute state of the player's audio stream
                    boolean mute = !muted;
                    // Mutes or unmutes the device stream the player uses; flag 1 shows the system
                    // volume UI.
                    player.setDeviceMuted(mute, AudioManager.FLAG_SHOW_UI);
                    // The volume icon follows the new state.
                    audioPlayerActivity.updateControls();
                }
                return;
        }
    }
}
