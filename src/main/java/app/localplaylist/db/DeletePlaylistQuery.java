/*
 * Holds the reusable shared statement that deletes the localPlaylist row whose id equals its
 * single bound parameter.
 */
package app.localplaylist.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletePlaylistQuery extends SharedSQLiteStatement {
    public DeletePlaylistQuery(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM localPlaylist WHERE id = ?";
    }
}
