/*
 * Holds the SQL for a reusable shared statement that deletes localPlaylistItem rows matching both
 * a playlist id and a video id.
 */
package app.localplaylist.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletePlaylistItemQuery extends SharedSQLiteStatement {
    public DeletePlaylistItemQuery(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM localPlaylistItem WHERE playlistId = ? AND videoId = ?";
    }
}
