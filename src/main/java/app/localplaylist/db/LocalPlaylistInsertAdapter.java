/*
 * Binds a LocalPlaylist's six fields to an insert into LocalPlaylist, in the SQL's column order.
 * Room compiles createQuery once, then calls bind for each entity before executing the insert.
 */
package app.localplaylist.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.music.findsong.db.obj.LocalPlaylist;

public final class LocalPlaylistInsertAdapter extends EntityInsertionAdapter<LocalPlaylist> {
    public LocalPlaylistInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        // nullif turns a bound id of 0 into NULL so SQLite can assign the id; OR IGNORE skips a
        // row that breaks a constraint instead of throwing.
        return "INSERT OR IGNORE INTO `LocalPlaylist` (`id`,`name`,`thumbnailUrl`,`artist`,`query`,`type`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, LocalPlaylist localPlaylist) {
        // Positions 1 to 6 follow the column list, and a null string binds SQL NULL.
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
    }
}
