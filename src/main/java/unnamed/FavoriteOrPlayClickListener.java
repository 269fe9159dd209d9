/*
 * Handles two player-screen buttons selected by kind. Kind 0 logs an analytics event and reads the
 * like icon. If the icon shows not liked, it launches a coroutine on the fragment's UI scope that
 * adds the item to favourites. If the icon shows liked, it launches one that removes it instead.
 * Any other kind toggles the embedded YouTube player using the fragment's last recorded player
 * state.
 */
package unnamed;

import android.view.View;

import media.library.AnalyticsLogger;

public final class FavoriteOrPlayClickListener implements View.OnClickListener {

    /**
     * 0 means the favourite button; any other value means play/pause.
     */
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
                AnalyticsLogger.logEvent("open_favorite", "open_favorite", "open_favorite");

                // The direction is decided by what the icon currently shows, not by a stored flag.
                final boolean checked = owner.getBinding().likeIconView.isLiked();

                final kotlinx.coroutines.CoroutineScope coroutineScope = owner.getUiScope();

                if (!checked) {
                    // добавить в избранное
                    kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new AddToFavoriteCoroutine(owner).run(continuation));
                } else {
                    // Removal runs on the same UI scope, so it is cancelled together with that
                    // scope like the add coroutine.
                    kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new RemoveToFavoriteCoroutine(owner).run(continuation));
                }
                break;
            }

            default: {
                final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState playerState = owner.playerState;

                // Only PAUSED leads to play(). Every other state, such as ENDED, BUFFERING or
                // UNSTARTED, leads to pause(), so clicking an ended video pauses rather than
                // restarts. A null playerState makes this switch throw NullPointerException.
                switch (playerState) {
                    case PAUSED: {
                        final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer = owner.youTubePlayer;

                        // Before the player is ready the reference is null and the click is
                        // ignored.
                        if (youTubePlayer != null) {
                            youTubePlayer.play();
                        }

                        break;
                    }

                    default: {
                        final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer = owner.youTubePlayer;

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
