/*
 * When the media player finishes the clip, the cut screen's player bar is switched to the stopped
 * state, so its play control matches the fact that playback has ended.
 */
package app.listeners2;

import android.media.MediaPlayer;

import com.music.findsong.activity.CutAudioActivity;

import app.customtabs.ActivityCutAudioBinding;
import cutter.PlayState;

public final class CutAudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final CutAudioActivity activity;

    public CutAudioCompletionListener(CutAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        CutAudioActivity cutAudioActivity = this.activity;
        ActivityCutAudioBinding cutAudioBinding = cutAudioActivity.binding;
        cutAudioBinding.cutterPlayerBar.updatePlayState(PlayState.STOP);
    }
}
