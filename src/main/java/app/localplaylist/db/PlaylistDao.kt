/*
 * Declares the storage operations for local playlists and their items: lookups by id, name or
 * type, reads of playlists joined with their videos, and updates and deletes. Every method except
 * getPlaylistIds is a suspend function, so callers invoke those from a coroutine.
 */
package app.localplaylist.db

import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos

interface PlaylistDao {
    suspend fun getAllPlaylistsOnce(): LocalPlaylist?

    fun getPlaylistIds(id: Int): ArrayList<LocalPlaylistWithVideos>

    suspend fun addVideoToPlaylist(playlistId: String, videoId: String)

    suspend fun getPlaylistWithVideos(playlistId: Int): List<LocalPlaylistWithVideos>

    suspend fun getAllPlaylistsWithVideos(): List<LocalPlaylistWithVideos>

    suspend fun getPlaylistsWithVideosByType(playlistId: Int): List<LocalPlaylistWithVideos>

    suspend fun deletePlaylistItem(playlistItem: LocalPlaylistItem)

    /**
     * The nullable result means callers must handle a name with no matching playlist.
     */
    suspend fun getPlaylistByName(name: String): LocalPlaylist?

    suspend fun getPlaylistsWithVideosSorted(): List<LocalPlaylistWithVideos>

    suspend fun getAllPlaylists(): List<LocalPlaylist>

    suspend fun updatePlaylist(playlist: LocalPlaylist)

    suspend fun deletePlaylist(playlist: LocalPlaylist)

    /**
     * Deletes by id alone, for callers that hold no LocalPlaylist object.
     */
    suspend fun deletePlaylistById(playlistId: Int)

    /**
     * Removes several items in one call rather than one deletePlaylistItem call per item.
     */
    suspend fun deleteLocalPlaylistItems(items: List<LocalPlaylistItem>)
}
