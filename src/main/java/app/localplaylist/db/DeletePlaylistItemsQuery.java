/*
 * Holds the SQL for a reusable shared statement that deletes every localPlaylistItem row belonging
 * to one playlist id.
 */
package app.localplaylist.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletePlaylistItemsQuery extends SharedSQLiteStatement {
    public DeletePlaylistItemsQuery(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM localPlaylistItem WHERE playlistId = ?";
    }
}
