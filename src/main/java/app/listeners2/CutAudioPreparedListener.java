package app.listeners2;

import android.media.MediaPlayer;

import com.music.findsong.activity.CutAudioActivity;

import coroutines.CoroutineBuilders;

public final class CutAudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final CutAudioActivity activity;

    public CutAudioPreparedListener(CutAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        final CutAudioActivity cutAudioActivity = this.activity;
        // Called once the player is prepared. The follow-up work and the prepared MediaPlayer go
        // to a coroutine in the activity's scope.
        CoroutineBuilders.launch(cutAudioActivity.scope, null, new CutAudioActivity.LoadAudioJob.PlayerJob.PreparedSuspend(cutAudioActivity, mediaPlayer, null), 3);
    }
}
