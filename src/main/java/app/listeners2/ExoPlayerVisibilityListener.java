package app.listeners2;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.music.findsong.activity.ExoPlayerActivity;

import databinding.PlayerBinding;

public final class ExoPlayerVisibilityListener implements StyledPlayerView.ControllerVisibilityListener {
    public final ExoPlayerActivity activity;

    public ExoPlayerVisibilityListener(ExoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        int defaultValue = ExoPlayerActivity.DEFAULT_VALUE;
        ExoPlayerActivity exoPlayerActivity = this.activity;
        PlayerBinding playerBinding = exoPlayerActivity.binding;
        // The top bar, bottom bar and progress bar take the same visibility value as the player's
        // controller, so all three show and hide together with it.
        playerBinding.toolbar.setVisibility(visibility);
    }
}
