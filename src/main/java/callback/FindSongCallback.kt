package callback

import com.music.findsong.db.obj.LocalPlaylistWithVideos

/**
 * Outcome of one find through FindSongService: the stored playlist of the recognised song, or an
 * error (nothing recognised, or its videos could not be had).
 */
interface FindSongCallback {
    fun onDone(videos: LocalPlaylistWithVideos?)
    fun onError()
}
