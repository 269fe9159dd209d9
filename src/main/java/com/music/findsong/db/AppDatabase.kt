package com.music.findsong.db

import androidx.annotation.Keep
import androidx.room.RoomDatabase
import app.localplaylist.db.PlaylistDao

/**
 * Kept through shrinking, since Room creates its generated subclass by reflection.
 */
@Keep
abstract class AppDatabase : RoomDatabase() {
    abstract fun localPlaylistsDao(): PlaylistDao
}
