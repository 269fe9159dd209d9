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
        ExoPlayerActivity exoPlayerActivity = this.activity;
        PlayerBinding playerBinding = exoPlayerActivity.binding;
        // The toolbar takes the same visibility value as the player's controller, so it shows and
        // hides together with it.
        playerBinding.toolbar.setVisibility(visibility);
    }
}
