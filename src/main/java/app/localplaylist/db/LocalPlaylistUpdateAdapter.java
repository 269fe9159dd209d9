/*
 * Rewrites a LocalPlaylist row with all six fields of the given object, finding the row by that
 * object's id. Room compiles the SQL once and calls bind for each entity before executing.
 */
package app.localplaylist.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.music.findsong.db.obj.LocalPlaylist;

public final class LocalPlaylistUpdateAdapter extends EntityDeletionOrUpdateAdapter<LocalPlaylist> {
    public LocalPlaylistUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final String createQuery() {
        // OR ABORT stops the statement and undoes its change on a constraint violation; id appears
        // both in SET and in WHERE.
        return "UPDATE OR ABORT `LocalPlaylist` SET `id` = ?,`name` = ?,`thumbnailUrl` = ?,`artist` = ?,`query` = ?,`type` = ? WHERE `id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement statement, LocalPlaylist localPlaylist) {
        statement.bindLong(1, localPlaylist.getId());
        if (localPlaylist.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, localPlaylist.getName());
        }
        if (localPlaylist.getThumbnailUrl() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, localPlaylist.getThumbnailUrl());
        }
        if (localPlaylist.getArtist() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, localPlaylist.getArtist());
        }
        if (localPlaylist.getQuery() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, localPlaylist.getQuery());
        }
        statement.bindLong(6, localPlaylist.getType());
        // Position 7 is the WHERE id, bound to the same id as position 1. The row therefore keeps
        // its id, and an id with no row updates zero rows.
        statement.bindLong(7, localPlaylist.getId());
    }
}
