package unnamed;

import android.view.View;

import media.library.AnalyticsLogger;

/**
 * Kind 0 toggles favourite state; any other kind toggles between play and pause.
 */
public final class FavoriteOrPlayClickListener implements View.OnClickListener {

    private final int kind;

    private final PlayerFragment owner;

    public FavoriteOrPlayClickListener(final PlayerFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        final int kind = this.kind;
        final PlayerFragment owner = this.owner;

        switch (kind) {
            case 0: {
                final int defaultZero = PlayerFragment.DEFAULT_ZERO;

                AnalyticsLogger.logEvent("open_favorite", "open_favorite", "open_favorite");

                // The button's current state decides the action: unchecked adds to favourites,
                // checked removes.
                final boolean checked = owner.getBinding().favoriteButton.checked;

                final kotlinx.coroutines.internal.d_2 coroutineScope = owner.scope;

                if (!checked) {
                    // добавить в избранное
                    nh.e_2.c(coroutineScope, null, new AddToFavoriteCoroutine(owner, null), 3);
                } else {
                    nh.e_2.c(coroutineScope, null, new RemoveToFavoriteCoroutine(owner, null), 3);
                }
                break;
            }

            default: {
                final int defaultZero = PlayerFragment.DEFAULT_ZERO;

                final jf.d_2 playerState = owner.playerState;

                // Only PAUSED resumes playback; every other state pauses.
                switch (playerState) {
                    case PAUSED: {
                        final jf.e_2 youTubePlayer = owner.youTubePlayer;

                        // With no player yet, the click does nothing.
                        if (youTubePlayer != null) {
                            youTubePlayer.play();
                        }

                        break;
                    }

                    default: {
                        final jf.e_2 youTubePlayer = owner.youTubePlayer;

                        if (youTubePlayer != null) {
                            youTubePlayer.pause();
                        }

                        break;
                    }
                }
                break;
            }
        }
    }
}
