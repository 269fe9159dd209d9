/*
 * Implements PlaylistDao over a Room database for two tables, LocalPlaylist and its
 * LocalPlaylistItem rows. Suspending methods put their work in a Callable handed to
 * CoroutinesRoom.execute, while getPlaylistIds runs on the calling thread. Reads that return
 * playlists with their items take two passes. The first pass collects playlist ids into a
 * LongSparseArray of empty lists, a relationship loader then fills those lists with batched IN
 * queries, and the second pass pairs each playlist row with its list. Writes use the adapters and
 * shared statements built in the constructor, all bound to the same database, and each write runs
 * inside a begin, mark-successful, end transaction.
 */
package app.localplaylist.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.music.findsong.db.obj.LocalPlaylist;
import com.music.findsong.db.obj.LocalPlaylistItem;
import com.music.findsong.db.obj.LocalPlaylistWithVideos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class LocalPlaylistDaoImpl implements PlaylistDao {
    /**
     * Database that every query, adapter and shared statement in this class runs against; the
     * constructor passes it to each helper.
     */
    public final RoomDatabase __db;
    /**
     * Inserts whole LocalPlaylist rows with INSERT OR IGNORE; deletePlaylist is the only method
     * here that uses it.
     */
    public final LocalPlaylistInsertAdapter __insertionAdapterOfLocalPlaylist;
    /**
     * Inserts whole LocalPlaylistItem rows with INSERT OR IGNORE; deletePlaylistItem is the only
     * method here that uses it.
     */
    public final LocalPlaylistItemInsertAdapter __insertionAdapterOfLocalPlaylistItem;
    /**
     * Rewrites all six columns of the LocalPlaylist row whose id matches; updatePlaylist uses it.
     */
    public final LocalPlaylistUpdateAdapter __updateAdapterOfLocalPlaylist;
    /**
     * Deletes LocalPlaylistItem rows by id, one statement run per item; deleteLocalPlaylistItems
     * uses it.
     */
    public final LocalPlaylistItemDeleteAdapter __deletionAdapterOfLocalPlaylistItem;
    /**
     * Shared DELETE keyed on playlistId and videoId; addVideoToPlaylist acquires and releases it.
     */
    public final DeletePlaylistItemQuery deletePlaylistItem;
    /**
     * Shared DELETE of one localPlaylist row by id; deletePlaylistById acquires and releases it.
     */
    public final DeletePlaylistQuery deletePlaylistQuery;

    /**
     * Builds no SQL itself. Each helper gets the same database and compiles its statement when it
     * is first acquired, so construction touches no table.
     */
    public LocalPlaylistDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalPlaylist = new LocalPlaylistInsertAdapter(__db);
        this.__insertionAdapterOfLocalPlaylistItem = new LocalPlaylistItemInsertAdapter(__db);
        this.__deletionAdapterOfLocalPlaylistItem = new LocalPlaylistItemDeleteAdapter(__db);
        this.__updateAdapterOfLocalPlaylist = new LocalPlaylistUpdateAdapter(__db);
        this.deletePlaylistQuery = new DeletePlaylistQuery(__db);
        new DeletePlaylistItemsQuery(__db);
        this.deletePlaylistItem = new DeletePlaylistItemQuery(__db);
    }

    @Override
    public final Object getAllPlaylistsOnce(Continuation<? super LocalPlaylist> continuation) {
        // Selects type 1 playlists whose name equals the single bound argument; the pooled query
        // is sized for exactly one argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE type = 1 AND name =?", 1);
        // The name filter is a fixed literal, not a caller argument, so every call looks for the
        // same playlist name.
        _statement.bindString(1, "Favourite");
        CancellationSignal _cancellationSignal = new CancellationSignal();
        // Reading the cursor is left to FavouritePlaylistCallable, which gets this DAO and the
        // already bound statement.
        FavouritePlaylistCallable _callable = new FavouritePlaylistCallable(this, _statement);
        // false asks Room not to wrap the callable in a transaction. The coroutine suspends until
        // the callable finishes, and its return value resumes the continuation.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    @Override
    public final ArrayList<LocalPlaylistWithVideos> getPlaylistIds(int id) {
        // Blocking read: runs on the caller's thread and returns the playlist with this id
        // together with its items.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE id =?", 1);
        // The int id is widened to long for binding; an id with no row produces an empty list, not
        // null.
        _statement.bindLong(1, id);
        // Room checks here that no suspending transaction is in progress before this blocking
        // transaction begins, and throws if one is.
        this.__db.assertNotSuspendingTransaction();
        // Both queries, the playlist rows and their items, run inside one transaction so they read
        // the same data. If anything throws before setTransactionSuccessful, endTransaction in the
        // outer finally rolls back.
        this.__db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.__db, _statement, true);
            try {
                // Indexes are looked up by name, and getColumnIndexOrThrow fails loudly if a
                // column is missing rather than reading the wrong one.
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                // Maps each playlist id to the list its items will be appended to. Keys must exist
                // before the loader runs, because the loader queries only the ids it finds here.
                LongSparseArray<ArrayList<LocalPlaylistItem>> _collectionRefVideos = new LongSparseArray<>();
                while (_cursor.moveToNext()) {
                    long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    // A repeated id keeps its first list, so each playlist id has exactly one list
                    // to collect into.
                    if (_collectionRefVideos.get(_tmpKey, null) == null) {
                        _collectionRefVideos.put(_tmpKey, new ArrayList<>());
                    }
                }
                // Rewinds to before the first row. Without this, the second loop would start past
                // the last row and the result would be empty.
                _cursor.moveToPosition(-1);
                // Fills the lists in place. After this call, the list for each key holds every
                // item whose playlistId equals that key.
                __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(_collectionRefVideos);
                // Presized to the row count, because each playlist row yields exactly one entry.
                ArrayList<LocalPlaylistWithVideos> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    int _tmpId = _cursor.getInt(_cursorIndexOfId);
                    // Nullable text columns become Java null rather than an empty string; the same
                    // pattern applies to the next three fields.
                    String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                    String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                    String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                    String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                    int _tmpType = _cursor.getInt(_cursorIndexOfType);
                    LocalPlaylist _item = new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType);
                    // The id is read again as long to match the LongSparseArray keys written in
                    // the first pass; reading it as int would not match the key type.
                    ArrayList<LocalPlaylistItem> _tmpLocalPlaylistItemCollection = _collectionRefVideos.get(_cursor.getLong(_cursorIndexOfId), null);
                    // Guard so that each LocalPlaylistWithVideos always receives a non-null list,
                    // even when the map holds no entry for the id.
                    if (_tmpLocalPlaylistItemCollection == null) {
                        _tmpLocalPlaylistItemCollection = new ArrayList<>();
                    }
                    _result.add(new LocalPlaylistWithVideos(_item, _tmpLocalPlaylistItemCollection));
                }
                // Marks the transaction for commit; this is reached only if every row converted
                // without an exception.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled query returned to Room before the outer
                // finally ends the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Runs the shared two-parameter DELETE on localPlaylistItem, removing rows whose playlistId
     * and videoId both equal the arguments; this method inserts no row.
     */
    @Override
    public final Object addVideoToPlaylist(final String playlistId, final String videoId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public final Object call() throws Exception {
                // acquire hands out the shared compiled statement. It must go back through release
                // in the finally below so that later calls can reuse it.
                SupportSQLiteStatement _stmt = deletePlaylistItem.acquire();
                // A null argument binds SQL NULL. Since a comparison with NULL is never true in
                // SQL, a null playlistId or videoId deletes nothing.
                if (playlistId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, playlistId);
                }
                if (videoId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, videoId);
                }
                // Binding happens before the transaction begins; only the execution runs inside
                // it.
                __db.beginTransaction();
                try {
                    // The affected-row count is discarded; deleting zero rows is not treated as an
                    // error.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Release comes after endTransaction, so the statement is held until the
                    // transaction has closed, whether or not the delete threw.
                    deletePlaylistItem.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Suspending form of the same read, for the playlist whose id equals playlistId. Returns an
     * empty list when no row matches.
     */
    @Override
    public final Object getPlaylistWithVideos(int playlistId, Continuation<? super List<LocalPlaylistWithVideos>> continuation) {
        // The statement is built and bound on the calling thread. Reading it and releasing it
        // happen inside the callable on Room's side.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE id =?", 1);
        _statement.bindLong(1, playlistId);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        // true asks Room to run the callable in its transaction context for suspending calls. The
        // explicit begin and end below still wrap the two queries together.
        return CoroutinesRoom.execute(this.__db, true, _cancellationSignal, new Callable() {
            @Override
            public final Object call() throws Exception {
                __db.beginTransaction();
                try {
                    Cursor _cursor = DBUtil.query(__db, _statement, true);
                    try {
                        // Same column lookups as the blocking read, and they throw in the same way
                        // when a column is absent.
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                        int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                        int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                        int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        LongSparseArray<ArrayList<LocalPlaylistItem>> _collectionRefVideos = new LongSparseArray<>();
                        // First pass: register each returned playlist id with an empty list before
                        // any item is loaded.
                        while (_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionRefVideos.get(_tmpKey, null) == null) {
                                _collectionRefVideos.put(_tmpKey, new ArrayList<>());
                            }
                        }
                        // Rewinds the cursor so the building pass below starts at the first row
                        // again.
                        _cursor.moveToPosition(-1);
                        // Example: rows with ids 5 and 9 give keys 5 and 9. After this call, list
                        // 5 holds the items with playlistId 5 and list 9 those with playlistId 9.
                        __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(_collectionRefVideos);
                        List<LocalPlaylistWithVideos> _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            int _tmpId = _cursor.getInt(_cursorIndexOfId);
                            String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                            String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                            String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                            String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                            int _tmpType = _cursor.getInt(_cursorIndexOfType);
                            LocalPlaylist _item = new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType);
                            // Picks up the list filled by the loader for this row's id; a playlist
                            // with no items keeps the empty list from the first pass.
                            ArrayList<LocalPlaylistItem> _tmpLocalPlaylistItemCollection = _collectionRefVideos.get(_cursor.getLong(_cursorIndexOfId), null);
                            if (_tmpLocalPlaylistItemCollection == null) {
                                _tmpLocalPlaylistItemCollection = new ArrayList<>();
                            }
                            _result.add(new LocalPlaylistWithVideos(_item, _tmpLocalPlaylistItemCollection));
                        }
                        // Commits only after every row is converted; an exception skips this line,
                        // and endTransaction then rolls back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // The pooled query is released inside the callable, so each call to this
                        // method acquires and binds a fresh one.
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object getAllPlaylistsWithVideos(Continuation<? super List<LocalPlaylistWithVideos>> continuation) {
        // Reads type 0 playlists with their items. The query is acquired with zero argument slots
        // because its SQL has no placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE type = 0", 0);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, true, _cancellationSignal, new Callable() {
            @Override
            public final Object call() throws Exception {
                __db.beginTransaction();
                try {
                    // Same transaction-wrapped two-pass pattern as the other playlist-with-items
                    // reads.
                    Cursor _cursor = DBUtil.query(__db, _statement, true);
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                        int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                        int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                        int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        LongSparseArray<ArrayList<LocalPlaylistItem>> _collectionRefVideos = new LongSparseArray<>();
                        while (_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionRefVideos.get(_tmpKey, null) == null) {
                                _collectionRefVideos.put(_tmpKey, new ArrayList<>());
                            }
                        }
                        // Rewind is required before the second pass. With no type 0 rows, the map
                        // stays empty and the loader returns without querying.
                        _cursor.moveToPosition(-1);
                        __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(_collectionRefVideos);
                        // One entry per type 0 playlist row, in cursor order, each paired with its
                        // list of items.
                        List<LocalPlaylistWithVideos> _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            int _tmpId = _cursor.getInt(_cursorIndexOfId);
                            String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                            String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                            String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                            String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                            int _tmpType = _cursor.getInt(_cursorIndexOfType);
                            LocalPlaylist _item = new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType);
                            ArrayList<LocalPlaylistItem> _tmpLocalPlaylistItemCollection = _collectionRefVideos.get(_cursor.getLong(_cursorIndexOfId), null);
                            if (_tmpLocalPlaylistItemCollection == null) {
                                _tmpLocalPlaylistItemCollection = new ArrayList<>();
                            }
                            _result.add(new LocalPlaylistWithVideos(_item, _tmpLocalPlaylistItemCollection));
                        }
                        // Commit point for this read transaction; a throw above skips it, and
                        // endTransaction rolls back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        // The pooled query is released once here, after the cursor closes and
                        // before the transaction ends.
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object getPlaylistsWithVideosByType(int playlistId, Continuation<? super List<LocalPlaylistWithVideos>> continuation) {
        // Requires type 1 as well as the id. An id that belongs to a type 0 playlist therefore
        // returns an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE type = 1 AND id =?", 1);
        // The parameter named playlistId is the id matched by the placeholder.
        _statement.bindLong(1, playlistId);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, true, _cancellationSignal, new Callable() {
            @Override
            public final Object call() throws Exception {
                __db.beginTransaction();
                try {
                    // Example: id 7 with type 1 and three items gives one pair whose list has
                    // three entries; id 7 with type 0 gives an empty list.
                    Cursor _cursor = DBUtil.query(__db, _statement, true);
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                        int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                        int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                        int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        LongSparseArray<ArrayList<LocalPlaylistItem>> _collectionRefVideos = new LongSparseArray<>();
                        while (_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionRefVideos.get(_tmpKey, null) == null) {
                                _collectionRefVideos.put(_tmpKey, new ArrayList<>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        // Loads items only for the ids found by the first pass, so at most the
                        // single matching playlist's items are queried.
                        __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(_collectionRefVideos);
                        List<LocalPlaylistWithVideos> _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            int _tmpId = _cursor.getInt(_cursorIndexOfId);
                            String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                            String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                            String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                            String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                            int _tmpType = _cursor.getInt(_cursorIndexOfType);
                            LocalPlaylist _item = new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType);
                            ArrayList<LocalPlaylistItem> _tmpLocalPlaylistItemCollection = _collectionRefVideos.get(_cursor.getLong(_cursorIndexOfId), null);
                            if (_tmpLocalPlaylistItemCollection == null) {
                                _tmpLocalPlaylistItemCollection = new ArrayList<>();
                            }
                            _result.add(new LocalPlaylistWithVideos(_item, _tmpLocalPlaylistItemCollection));
                        }
                        // Marks success so endTransaction commits rather than rolls back.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Inserts the given item through the item insertion adapter inside a transaction. With INSERT
     * OR IGNORE, a row that conflicts is skipped, and this method removes nothing.
     */
    @Override
    public final Object deletePlaylistItem(final LocalPlaylistItem item, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public final Object call() throws Exception {
                __db.beginTransaction();
                try {
                    // insert acquires, binds, executes and releases the adapter's statement; an
                    // item id of 0 reaches the table as NULL through nullif in the adapter's SQL.
                    __insertionAdapterOfLocalPlaylistItem.insert(item);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Looks a playlist up by its query column, not its name column, with no type filter.
     */
    @Override
    public final Object getPlaylistByName(final String query, Continuation<? super LocalPlaylist> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE query =?", 1);
        // null binds SQL NULL, and query = NULL matches no row, so a null argument always resolves
        // to a null result.
        if (query == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, query);
        }
        CancellationSignal _cancellationSignal = new CancellationSignal();
        // No transaction is requested, since this is a single query on one table with no relation
        // to load.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
            @Override
            public final Object call() throws Exception {
                LocalPlaylist _result;
                int _tmpType;
                // The cursor is used as returned, with the copy flag false, because only one row
                // is read from it.
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                    int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // Only the first row is used. If several playlists share the same query value,
                    // the rest are ignored, and the order among them comes from SQLite.
                    if (_cursor.moveToFirst()) {
                        int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                        String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                        String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                        String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _result = new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType);
                    } else {
                        // No match resumes the caller with null rather than throwing.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Cursor and pooled query are both released whether a row was found or not.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Reads type 1 playlists with their items using the same two-pass load as the other reads.
     */
    @Override
    public final Object getPlaylistsWithVideosSorted(Continuation<? super List<LocalPlaylistWithVideos>> continuation) {
        // The SQL has no ORDER BY, so playlists come back in whatever order SQLite returns the
        // type 1 rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE type = 1", 0);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, true, _cancellationSignal, new Callable() {
            @Override
            public final Object call() throws Exception {
                __db.beginTransaction();
                try {
                    Cursor _cursor = DBUtil.query(__db, _statement, true);
                    try {
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                        int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                        int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                        int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        LongSparseArray<ArrayList<LocalPlaylistItem>> _collectionRefVideos = new LongSparseArray<>();
                        while (_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            if (_collectionRefVideos.get(_tmpKey, null) == null) {
                                _collectionRefVideos.put(_tmpKey, new ArrayList<>());
                            }
                        }
                        _cursor.moveToPosition(-1);
                        // Items for every type 1 playlist are fetched in batches of at most 999
                        // ids, all inside this transaction.
                        __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(_collectionRefVideos);
                        List<LocalPlaylistWithVideos> _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            int _tmpId = _cursor.getInt(_cursorIndexOfId);
                            String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                            String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                            String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                            String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                            int _tmpType = _cursor.getInt(_cursorIndexOfType);
                            LocalPlaylist _item = new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType);
                            ArrayList<LocalPlaylistItem> _tmpLocalPlaylistItemCollection = _collectionRefVideos.get(_cursor.getLong(_cursorIndexOfId), null);
                            if (_tmpLocalPlaylistItemCollection == null) {
                                _tmpLocalPlaylistItemCollection = new ArrayList<>();
                            }
                            _result.add(new LocalPlaylistWithVideos(_item, _tmpLocalPlaylistItemCollection));
                        }
                        // Commit marker, reached only after all pairs are built.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns a flat list of type 1 playlists without their items, so it needs no relationship
     * query and no transaction.
     */
    @Override
    public final Object getAllPlaylists(Continuation<? super List<LocalPlaylist>> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalPlaylist WHERE type = 1", 0);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        // false: a single read with no second query to keep consistent, so Room runs it outside a
        // transaction.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
            @Override
            public final Object call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
                    int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                    int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // Presized to the row count; an empty table gives an empty list, not null.
                    List<LocalPlaylist> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                        String _tmpThumbnailUrl = _cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl);
                        String _tmpArtist = _cursor.isNull(_cursorIndexOfArtist) ? null : _cursor.getString(_cursorIndexOfArtist);
                        String _tmpQuery = _cursor.isNull(_cursorIndexOfQuery) ? null : _cursor.getString(_cursorIndexOfQuery);
                        int _tmpType = _cursor.getInt(_cursorIndexOfType);
                        // Each row maps straight to a LocalPlaylist using the same six columns the
                        // insert and update adapters write.
                        _result.add(new LocalPlaylist(_tmpId, _tmpName, _tmpThumbnailUrl, _tmpArtist, _tmpQuery, _tmpType));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Overwrites every column of the row whose id equals tempPlaylist's id; if no such row exists,
     * the update changes nothing and does not fail.
     */
    @Override
    public final Object updatePlaylist(final LocalPlaylist tempPlaylist, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public final Object call() throws Exception {
                __db.beginTransaction();
                try {
                    // The update adapter's statement is used directly, with release in an inner
                    // finally. That returns the statement even if executing throws, before the
                    // transaction ends.
                    SupportSQLiteStatement _stmt = __updateAdapterOfLocalPlaylist.acquire();
                    try {
                        __updateAdapterOfLocalPlaylist.bind(_stmt, tempPlaylist);
                        // UPDATE OR ABORT makes a constraint violation throw here, which skips
                        // setTransactionSuccessful so the transaction rolls back.
                        _stmt.executeUpdateDelete();
                    } finally {
                        __updateAdapterOfLocalPlaylist.release(_stmt);
                    }
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Inserts localPlaylist with INSERT OR IGNORE inside a transaction. An existing row with the
     * same id is left unchanged, and no row is removed.
     */
    @Override
    public final Object deletePlaylist(final LocalPlaylist localPlaylist, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public final Object call() throws Exception {
                __db.beginTransaction();
                try {
                    // An id of 0 inserts as NULL through the adapter's nullif, so a new row gets
                    // its id from SQLite.
                    __insertionAdapterOfLocalPlaylist.insert(localPlaylist);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deletes the localPlaylist row with this id. This method sends no statement to
     * localPlaylistItem.
     */
    @Override
    public final Object deletePlaylistById(final int id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable() {
            @Override
            public final Object call() throws Exception {
                SupportSQLiteStatement _stmt = deletePlaylistQuery.acquire();
                // The id binds as long. An id with no row deletes zero rows without error.
                _stmt.bindLong(1, id);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // The shared statement goes back after the transaction ends, mirroring
                    // addVideoToPlaylist.
                    deletePlaylistQuery.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes these items by their ids, in one transaction.
     */
    @Override
    public final Object deleteLocalPlaylistItems(final List<LocalPlaylistItem> items, Continuation<? super Unit> continuation) {
        // The typed Callable<Unit> gives call a Unit return type, where the other methods pass raw
        // Callables.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public final Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple binds each item's id and runs the delete once per item. An
                    // empty list runs nothing, and the transaction commits with no change.
                    __deletionAdapterOfLocalPlaylistItem.handleMultiple(items);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    // Loads the items of every playlist key in the map, querying at most 999 keys at a time.
    public final void __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(LongSparseArray<ArrayList<LocalPlaylistItem>> _map) {
        // An empty map returns at once. This also keeps an IN clause with zero placeholders from
        // ever being built.
        if (_map.size() == 0) {
            return;
        }
        // 999 is SQLite's long-standing default cap on bound parameters per statement. Bigger maps
        // are split into batches, and each batch is loaded by a recursive call.
        if (_map.size() > 999) {
            // A batch map copies references to the outer map's lists, not the lists themselves, so
            // items loaded for a batch land in the caller's lists.
            LongSparseArray<ArrayList<LocalPlaylistItem>> _tmpInnerMap = new LongSparseArray<>(999);
            int _mapIndex = 0;
            int _tmpIndex = 0;
            int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // Example: 2500 keys fill a batch when 999 and 1998 keys have been copied; each
                // full batch is loaded and replaced with a fresh map, and the loop ends with 502
                // keys pending.
                if (_tmpIndex == 999) {
                    __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<>(999);
                    _tmpIndex = 0;
                }
            }
            // Loads the final partial batch, such as the 502 leftover keys. When the key count is
            // an exact multiple of 999, nothing is pending and no extra call is made.
            if (_tmpIndex > 0) {
                __fetchRelationshipLocalPlaylistItemAscomMusicFindsongDbObjLocalPlaylistItem(_tmpInnerMap);
                return;
            }
            return;
        }
        // The order of this column list fixes the indexes 0 to 12 used below. Adding or reordering
        // a column here means changing those indexes to match.
        StringBuilder _stringBuilder = new StringBuilder("SELECT `id`,`playlistId`,`videoId`,`title`,`uploadDate`,`uploader`,`uploaderAvatar`,`thumbnailLowUrl`,`thumbnailDefaultUrl`,`thumbnailHighUrl`,`duration`,`type`,`uploaderAvatarLink` FROM `LocalPlaylistItem` WHERE `playlistId` IN (");
        int _inputSize = _map.size();
        // One placeholder per key with commas between them: three keys give IN (?,?,?).
        for (int i = 0; i < _inputSize; i++) {
            _stringBuilder.append("?");
            if (i < _inputSize - 1) {
                _stringBuilder.append(",");
            }
        }
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The argument count equals the number of keys, at most 999 by the batching above.
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bind positions start at 1, so key i binds at position i + 1, in the map's key order.
        for (int i = 0; i < _map.size(); i++) {
            _stmt.bindLong(_argIndex, _map.keyAt(i));
            _argIndex++;
        }
        // Runs without a transaction of its own; the calling read methods have already opened one
        // around this call.
        Cursor _cursor = DBUtil.query(this.__db, _stmt, false);
        try {
            // getColumnIndex returns -1 instead of throwing. In that case the lists stay as they
            // are and the method returns, and the finally still closes the cursor.
            int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "playlistId");
            if (_itemKeyIndex == -1) {
                return;
            }
            int _cursorIndexOfId = 0;
            int _cursorIndexOfPlaylistId = 1;
            int _cursorIndexOfVideoId = 2;
            int _cursorIndexOfTitle = 3;
            int _cursorIndexOfUploadDate = 4;
            int _cursorIndexOfUploader = 5;
            int _cursorIndexOfUploaderAvatar = 6;
            int _cursorIndexOfThumbnailLowUrl = 7;
            int _cursorIndexOfThumbnailDefaultUrl = 8;
            int _cursorIndexOfThumbnailHighUrl = 9;
            int _cursorIndexOfDuration = 10;
            int _cursorIndexOfType = 11;
            int _cursorIndexOfUploaderAvatarLink = 12;
            while (_cursor.moveToNext()) {
                // Every returned row's playlistId is one of the bound keys, so the lookup normally
                // finds a list; the null check skips any row whose key is not in this map.
                long _tmpKey = _cursor.getLong(_itemKeyIndex);
                ArrayList<LocalPlaylistItem> _tmpRelation = _map.get(_tmpKey, null);
                if (_tmpRelation != null) {
                    int _tmpId = _cursor.getInt(_cursorIndexOfId);
                    int _tmpPlaylistId = _cursor.getInt(_cursorIndexOfPlaylistId);
                    String _tmpVideoId = _cursor.isNull(_cursorIndexOfVideoId) ? null : _cursor.getString(_cursorIndexOfVideoId);
                    String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                    String _tmpUploadDate = _cursor.isNull(_cursorIndexOfUploadDate) ? null : _cursor.getString(_cursorIndexOfUploadDate);
                    String _tmpUploader = _cursor.isNull(_cursorIndexOfUploader) ? null : _cursor.getString(_cursorIndexOfUploader);
                    String _tmpUploaderAvatar = _cursor.isNull(_cursorIndexOfUploaderAvatar) ? null : _cursor.getString(_cursorIndexOfUploaderAvatar);
                    String _tmpThumbnailLowUrl = _cursor.isNull(_cursorIndexOfThumbnailLowUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailLowUrl);
                    String _tmpThumbnailDefaultUrl = _cursor.isNull(_cursorIndexOfThumbnailDefaultUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailDefaultUrl);
                    String _tmpThumbnailHighUrl = _cursor.isNull(_cursorIndexOfThumbnailHighUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailHighUrl);
                    String _tmpDuration = _cursor.isNull(_cursorIndexOfDuration) ? null : _cursor.getString(_cursorIndexOfDuration);
                    // The item type is read as long, while the playlist type column is read as int
                    // in the methods above.
                    long _tmpType = _cursor.getLong(_cursorIndexOfType);
                    String _tmpUploaderAvatarLink = _cursor.isNull(_cursorIndexOfUploaderAvatarLink) ? null : _cursor.getString(_cursorIndexOfUploaderAvatarLink);
                    LocalPlaylistItem _item = new LocalPlaylistItem(_tmpId, _tmpPlaylistId, _tmpVideoId, _tmpTitle, _tmpUploadDate, _tmpUploader, _tmpUploaderAvatar, _tmpThumbnailLowUrl, _tmpThumbnailDefaultUrl, _tmpThumbnailHighUrl, _tmpDuration, _tmpType, _tmpUploaderAvatarLink);
                    // Appends to the list shared with the caller's map, which is how results reach
                    // the playlist rows without a return value.
                    _tmpRelation.add(_item);
                }
            }
        } finally {
            // The cursor is closed even when the column check returns early or a row conversion
            // throws.
            _cursor.close();
        }
    }
}
