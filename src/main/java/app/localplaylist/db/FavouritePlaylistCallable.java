/*
 * When called, runs a prepared Room statement on the DAO's database and turns at most one result
 * row into a LocalPlaylist. Column indexes are looked up by name before any row is read. Both the
 * cursor and the statement are freed in finally, whether mapping succeeds or throws.
 */
package app.localplaylist.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.music.findsong.db.obj.LocalPlaylist;

import java.util.concurrent.Callable;

/**
 * The favourite lookup of LocalPlaylistDaoImpl.getAllPlaylistsOnce: maps the first row of the
 * statement to a LocalPlaylist, or gives null when there is none.
 */
public final class FavouritePlaylistCallable implements Callable<LocalPlaylist> {
    private final LocalPlaylistDaoImpl dao;
    private final RoomSQLiteQuery _statement;

    public FavouritePlaylistCallable(LocalPlaylistDaoImpl dao, RoomSQLiteQuery _statement) {
        this.dao = dao;
        this._statement = _statement;
    }

    @Override
    public final LocalPlaylist call() throws Exception {
        LocalPlaylist _result;
        // False tells DBUtil not to copy the result into a memory cursor.
        Cursor _cursor = DBUtil.query(dao.__db, _statement, false);
        try {
            // A missing column throws IllegalArgumentException here, before any row is read, so a
            // query without one of these six columns fails rather than mapping partly.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Only the first row counts; further rows are ignored, and an empty result gives null.
            if (_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                // Text columns keep SQL NULL as null, while id and type are read with no null
                // check.
                String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                int _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result = new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to Room, on success and on
            // exceptions alike.
            _cursor.close();
            _statement.release();
        }
    }
}
