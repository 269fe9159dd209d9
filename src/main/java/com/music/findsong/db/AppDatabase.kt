package com.music.findsong.db

import android.content.Context
import androidx.annotation.Keep
import androidx.room.Room
import androidx.room.RoomDatabase
import app.localplaylist.db.PlaylistDao

/**
 * Kept by name, since Room creates its generated subclass by reflection.
 */
@Keep
abstract class AppDatabase : RoomDatabase() {
    abstract fun localPlaylistsDao(): PlaylistDao

    companion object {
        private lateinit var context: Context

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Called from FindSongApplication.onCreate, before any database use.
         */
        fun init(context: Context) {
            this.context = context.applicationContext
            instance = null
        }

        /**
         * The one database, built on first use from the application context given to init.
         */
        @JvmStatic
        fun getInstance(): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME).build()
                .also { instance = it }
        }

        @JvmStatic
        fun getDatabase(): AppDatabase = getInstance()
    }
}
