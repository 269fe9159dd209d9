/*
 * Click handler bound to one playlist item for the player screen. Kind 0 makes that item the
 * fragment's current playlist item and refreshes its metadata. Any other kind deletes the item
 * from the related-videos list.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryVideoAdapter;
import com.music.findsong.db.obj.LocalPlaylistItem;

public final class PlaylistItemClickListener implements View.OnClickListener {

    private final int kind;

    private final PlayerFragment owner;

    private final LocalPlaylistItem item;

    public PlaylistItemClickListener(final PlayerFragment owner, final LocalPlaylistItem item, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        final int kind = this.kind;
        final LocalPlaylistItem item = this.item;
        final PlayerFragment owner = this.owner;

        switch (kind) {
            case 0: {
                // The field is set before refreshMetadata runs, so the refresh starts from the
                // newly chosen item.
                owner.localPlaylistItem = item;
                owner.refreshMetadata();
                break;
            }

            default: {
                final RecyclerView.Adapter adapter = owner.getBinding().relatedRecView.getAdapter();

                final HistoryVideoAdapter historyVideoAdapter;
                // Deletion happens only when the list uses a HistoryVideoAdapter; a null or
                // different adapter makes the click a no-op.
                if (adapter instanceof HistoryVideoAdapter) {
                    historyVideoAdapter = (HistoryVideoAdapter) adapter;
                } else {
                    historyVideoAdapter = null;
                }

                if (historyVideoAdapter != null) {
                    historyVideoAdapter.delete(item);
                }

                break;
            }
        }
    }
}
