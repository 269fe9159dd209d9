package app.listeners2;

import android.media.AudioManager;
import android.view.View;

import com.music.findsong.activity.AudioPlayerActivity;
import com.music.findsong.service.BackgroundModeService;

import player.AudioEngine;
import player.MediaPlayerWrapper;
import player.VolumeController;
import playerutil.DialogHolder;

/**
 * Click handler for the audio player screen. Kind 0 toggles play and pause, and any other kind
 * toggles mute.
 */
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
                int noFlag = AudioPlayerActivity.NO_FLAG;
                BackgroundModeService service = audioPlayerActivity.service;
                AudioEngine audioEngine;
                // With no service or no player the state counts as not playing. The play branch
                // then finds nothing either, so the click does nothing.
                if (!(service != null && (audioEngine = service.player) != null && audioEngine.isPlaying())) {
                    playing = false;
                }
                if (playing) {
                    BackgroundModeService pauseService = audioPlayerActivity.service;
                    AudioEngine pauseEngine;
                    if (pauseService == null || (pauseEngine = pauseService.player) == null) {
                        return;
                    }
                    pauseEngine.pause();
                    return;
                }
                BackgroundModeService playService = audioPlayerActivity.service;
                AudioEngine playEngine;
                if (playService != null && (playEngine = playService.player) != null) {
                    playEngine.play();
                }
                return;
            default:
                int noFlagMute = AudioPlayerActivity.NO_FLAG;
                BackgroundModeService muteService = audioPlayerActivity.service;
                final MediaPlayerWrapper player = muteService != null ? muteService.player : null;
                if (player != null) {
                    MediaPlayerWrapper currentPlayer;
                    if (muteService != null && (currentPlayer = muteService.player) != null) {
                        // The player is made ready before its volume state is read.
                        currentPlayer.ensureReady();
                        if (currentPlayer.volume.muted) {
                            muted = true;
                        }
                    }
                    // Toggle the mute state of the player's audio stream
                    boolean mute = !muted;
                    player.ensureReady();
                    VolumeController volume = player.volume;
                    int sdkVersion = DialogHolder.sdkVersion;
                    AudioManager audioManager = volume.audioManager;
                    if (sdkVersion >= 23) {
                        // -100 and 100 are AudioManager.ADJUST_MUTE and ADJUST_UNMUTE, available
                        // from API 23. Flag 1 shows the system volume UI. Older releases use
                        // setStreamMute.
                        audioManager.adjustStreamVolume(volume.streamType, mute ? -100 : 100, 1);
                    } else {
                        audioManager.setStreamMute(volume.streamType, mute);
                    }
                    volume.updateVolume();
                }
                return;
        }
    }
}
