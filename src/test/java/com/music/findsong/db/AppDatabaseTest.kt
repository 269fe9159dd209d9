/*
 * Exercises the playlist DAO on the app's database: the Favourite playlist the application
 * creates, a history playlist of type 0, their items, renames, moves and deletes, and a reopening
 * of the same database file. Each step reads back through a different query, which shows which
 * playlists each query returns.
 */
package com.music.findsong.db

import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * A getter, so each use asks for the current instance, including after init runs again.
     */
    private val dao get() = AppDatabase.getInstance().localPlaylistsDao()

    @Before
    fun setUp() {
        // init runs before every test so getInstance has a database to return.
        AppDatabase.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun playlistsAndItemsRoundTrip() = runBlocking {
        // the application creates Favourite at first start, on its IO scope
        repeat(500) { if (dao.getAllPlaylists().isEmpty()) Thread.sleep(10) }
        // "deletePlaylist" and "deletePlaylistItem" are the generated inserts
        dao.deletePlaylist(LocalPlaylist(name = "Song A", query = "Song A Artist", type = 0))
        // Found by its query text "Song A Artist", although its name is "Song A".
        val history = dao.getPlaylistByName("Song A Artist")!!
        val favourite = dao.getAllPlaylistsOnce()!!
        assertEquals("Favourite", favourite.name)
        dao.deletePlaylistItem(LocalPlaylistItem(playlistId = history.id, videoId = "v1", title = "t1"))
        dao.deletePlaylistItem(LocalPlaylistItem(playlistId = history.id, videoId = "v2"))
        dao.deletePlaylistItem(LocalPlaylistItem(playlistId = favourite.id, videoId = "v1"))

        // This read lists only the history playlist, with its items in insertion order and titles
        // kept; the sorted read lists only Favourite.
        val historyList = dao.getAllPlaylistsWithVideos()
        assertEquals(listOf("Song A"), historyList.map { it.playlist.name })
        assertEquals(listOf("v1", "v2"), historyList[0].videos.map { it.videoId })
        assertEquals("t1", historyList[0].videos[0].title)
        assertEquals(listOf("Favourite"), dao.getPlaylistsWithVideosSorted().map { it.playlist.name })
        // the by-type read takes a playlist id and only answers for user playlists
        assertEquals(1, dao.getPlaylistsWithVideosByType(favourite.id)[0].videos.size)
        assertTrue(dao.getPlaylistsWithVideosByType(history.id).isEmpty())

        dao.updatePlaylist(favourite.copy(name = "Liked"))
        // Once renamed, the Favourite read answers null, while the row is still found by id under
        // its new name.
        assertNull(dao.getAllPlaylistsOnce())
        assertEquals("Liked", dao.getPlaylistWithVideos(favourite.id)[0].playlist.name)

        // "addVideoToPlaylist" removes the video from the playlist given first
        dao.addVideoToPlaylist(history.id.toString(), "v1")
        val items = dao.getPlaylistWithVideos(history.id)[0].videos
        assertEquals(listOf("v2"), items.map { it.videoId })
        dao.deleteLocalPlaylistItems(items)
        assertTrue(dao.getPlaylistWithVideos(history.id)[0].videos.isEmpty())
        // Favourite still holds its own v1, so the move touched only the history playlist.
        assertEquals(1, dao.getPlaylistWithVideos(favourite.id)[0].videos.size)

        dao.deletePlaylistById(history.id)
        assertTrue(dao.getAllPlaylistsWithVideos().isEmpty())
        // Deleting by id removes the history playlist; only the renamed Favourite remains.
        assertEquals(1, dao.getAllPlaylists().size)
        // a new start opens the same file and passes the identity check
        AppDatabase.init(RuntimeEnvironment.getApplication())
        assertEquals("Liked", dao.getAllPlaylists()[0].name)
    }
}
