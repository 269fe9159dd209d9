/*
 * Deletes LocalPlaylistItem rows by id. Only the item's id is bound, so its other fields play no
 * part.
 */
package app.localplaylist.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.music.findsong.db.obj.LocalPlaylistItem;

public final class LocalPlaylistItemDeleteAdapter extends EntityDeletionOrUpdateAdapter<LocalPlaylistItem> {
    public LocalPlaylistItemDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final String createQuery() {
        return "DELETE FROM `LocalPlaylistItem` WHERE `id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, LocalPlaylistItem item) {
        // Two items with the same id target the same row, and an id with no row deletes nothing.
        statement.bindLong(1, item.getId());
    }
}
