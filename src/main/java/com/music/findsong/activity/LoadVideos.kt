/*
 * Reads every video row from MediaStore, newest modification first, turns each into a MediaItem,
 * hands the list to the adapter, and then, inside a coroutine on scope, shows either the list or
 * the empty text. A row is kept only if it has both a name and a path. If reading the date, size,
 * duration or artist fails, the error is logged and that field is left unset. A failure in the
 * query or the column lookup stops loading, but rows already added are still shown. The cursor is
 * closed on every path, and adapter.items is set before the coroutine reads it.
 */
package com.music.findsong.activity

import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import android.view.View
import com.music.findsong.model.MediaItem
import kotlinx.coroutines.launch

fun VideoFileSelectActivity.loadVideos() {
    val loadedVideos = ArrayList<MediaItem>()
    // result starts as the same list object as loadedVideos, so rows added later show through it;
    // only a Throwable that is not an Exception replaces it with an empty list.
    var result: List<MediaItem> = loadedVideos
    var cursor: Cursor? = null
    try {
        try {
            // On Q and later the primary external volume is queried by name; older versions use
            // the fixed external URI.
            val externalUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            // The null projection returns all columns, and the sort puts the highest date_modified
            // first.
            cursor = contentResolver.query(
                externalUri,
                null,
                null,
                null,
                "date_modified DESC"
            )
            // A null cursor throws here; the catch at the end logs it and leaves the list empty.
            cursor!!.let { cursor ->
                val idCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val nameCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                val pathCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                val createCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
                val durationCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                val albumCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)
                val artistCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)
                while (cursor.moveToNext()) {
                    try {
                        val id = cursor.getLong(idCol)
                        val name = cursor.getString(nameCol)
                        val path = cursor.getString(pathCol)
                        // A row with a null name or path is skipped without being logged.
                        if (name != null && path != null) {
                            val media = MediaItem()
                            media.id = id
                            media.name = name
                            media.path = path
                            try {
                                val createTime = cursor.getLong(createCol)
                                media.createTime = createTime
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            try {
                                val size = cursor.getLong(sizeCol)
                                media.size = size
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            try {
                                val duration = cursor.getLong(durationCol)
                                media.duration = duration
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            // A null artist is stored as it is; only an exception while reading
                            // the artist falls back to the album.
                            try {
                                val artist = cursor.getString(artistCol)
                                media.artist = artist
                            } catch (e: java.lang.Exception) {
                                // Fall back to the album column when the artist can't be read
                                try {
                                    val artist = cursor.getString(albumCol)
                                    media.artist = artist
                                } catch (e2: java.lang.Exception) {
                                    e2.printStackTrace()
                                }
                            }
                            loadedVideos.add(media)
                        }
                    } catch (e: Exception) {
                        // One bad row is logged and the loop moves on to the next.
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    } catch (t: Throwable) {
        // Non-exception failures leave the list empty
        result = emptyList()
    } finally {
        cursor?.close()
    }
    // The list is copied, so the adapter does not share loadedVideos.
    adapter.items = ArrayList(result)
    // notifyDataSetChanged is called only when there are items; otherwise only the visibility of
    // the two views changes.
    scope.launch {
        if (adapter.items.isNotEmpty()) {
            adapter.notifyDataSetChanged()
            binding.emptyText.visibility= View.GONE
            binding.recyclerView.visibility= View.VISIBLE
        }
        else{
            binding.emptyText.visibility= View.VISIBLE
            binding.recyclerView.visibility= View.GONE
        }
    }
}
