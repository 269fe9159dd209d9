/*
 * Handles three player-screen buttons chosen by the kind given at construction. Kind 0 builds a
 * playlist item for the fragment's current video and hands it to an AddToLibraryTask on a new
 * thread. Kind 1 notifies the fragment's player callback. Every other kind behaves like a back
 * press on the hosting activity.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.dialog.AddToLibraryTask;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.db.obj.VideoTrendingYoutube;

public final class AddToLibraryOrCloseClickListener implements View.OnClickListener {

    /**
     * Fixed at construction: 0 adds to the library, 1 notifies the callback, and any other value
     * goes back.
     */
    private final int kind;

    private final PlayerFragment owner;

    public AddToLibraryOrCloseClickListener(final PlayerFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        final int kind = this.kind;
        final PlayerFragment owner = this.owner;

        switch (kind) {
            case 0: {
                final androidx.fragment.app.FragmentActivity activity = owner.getActivity();

                // A fragment that is not attached has no activity, so the click does nothing.
                if (activity != null) {
                    LocalPlaylistItem localPlaylistItem = owner.localPlaylistItem;

                    // The item is chosen in this order: the fragment's playlist item, then its
                    // trending video converted to a playlist item, then an empty item.
                    if (localPlaylistItem == null) {
                        final VideoTrendingYoutube trendingVideo = owner.trendingVideo;

                        localPlaylistItem = trendingVideo == null ? null : PlaylistItemUtils.toLocalPlaylistItem(trendingVideo);

                        if (localPlaylistItem == null) {
                            // на всякий случай
                            localPlaylistItem = new LocalPlaylistItem();
                        }
                    }

                    // A handler on the main looper gives the task, which runs off the UI thread, a
                    // way back to the UI thread.
                    Thread addToLibraryTask = new Thread(new AddToLibraryTask(activity, new Handler(Looper.getMainLooper()), localPlaylistItem));
                    addToLibraryTask.start();
                }
                break;
            }

            case 1: {
                final PlayerFragment.PlayerCallback playerCallback = owner.playerCallback;

                if (playerCallback != null) {
                    // The fragment passes itself; a null callback makes the click a no-op.
                    playerCallback.onAttached(owner);
                }
                break;
            }

            default: {
                final ComponentActivity activity = owner.getActivity();

                if (activity != null) {
                    activity.onBackPressed();
                }

                break;
            }
        }
    }
}
