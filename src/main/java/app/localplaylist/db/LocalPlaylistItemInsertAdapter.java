/*
 * Maps every field of a LocalPlaylistItem onto a thirteen-column insert into LocalPlaylistItem,
 * the same columns the DAO reads back. Room compiles createQuery once and calls bind for each
 * item. Bind positions must stay in step with the column list.
 */
package app.localplaylist.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.music.findsong.db.obj.LocalPlaylistItem;

public final class LocalPlaylistItemInsertAdapter extends EntityInsertionAdapter<LocalPlaylistItem> {
    public LocalPlaylistItemInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final String createQuery() {
        // nullif makes id 0 insert as NULL so SQLite can generate the id. OR IGNORE drops a
        // conflicting row without raising an exception.
        return "INSERT OR IGNORE INTO `LocalPlaylistItem` (`id`,`playlistId`,`videoId`,`title`,`uploadDate`,`uploader`,`uploaderAvatar`,`thumbnailLowUrl`,`thumbnailDefaultUrl`,`thumbnailHighUrl`,`duration`,`type`,`uploaderAvatarLink`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, LocalPlaylistItem item) {
        // playlistId is bound as a number, matching the long keys the DAO uses to group items
        // under their playlists.
        statement.bindLong(1, item.getId());
        statement.bindLong(2, item.getPlaylistId());
        // Each nullable text field binds SQL NULL when its value is null, because bindString does
        // not accept null.
        if (item.getVideoId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, item.getVideoId());
        }
        if (item.getTitle() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, item.getTitle());
        }
        if (item.getUploadDate() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, item.getUploadDate());
        }
        if (item.getUploader() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, item.getUploader());
        }
        if (item.getUploaderAvatar() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, item.getUploaderAvatar());
        }
        if (item.getThumbnailLowUrl() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, item.getThumbnailLowUrl());
        }
        if (item.getThumbnailDefaultUrl() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, item.getThumbnailDefaultUrl());
        }
        if (item.getThumbnailHighUrl() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, item.getThumbnailHighUrl());
        }
        if (item.getDuration() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, item.getDuration());
        }
        // type is numeric and always bound with bindLong, so it has no null branch.
        statement.bindLong(12, item.getType());
        if (item.getUploaderAvatarLink() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, item.getUploaderAvatarLink());
        }
    }
}
