/*
 * Lists the app's saved audio files and plays the one the user taps. loadData queries MediaStore
 * on the inherited background `scope`. It keeps only matching rows, newest first, and swaps them
 * into the inherited adapter. It then switches to `mainScope` to refresh the list or show the
 * empty view. A tap hands the adapter's whole list to MusicManager as the playlist, starts
 * BackgroundModeService with the tapped file's path, and opens AudioPlayerActivity. The more
 * button goes to the inherited options sheet.
 */
package com.music.findsong.activity

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import app.adapter.MusicAdapter.MusicAdapterListener
import com.music.findsong.model.MediaItem
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.launch
import media.library.AnalyticsLogger
import media.library.MusicManager

class AudioSaveActivity : AudioFileSelectActivity() {
    /**
     * An analytics event is logged every time the title is requested, not just once per screen.
     */
    override fun getTitleText(): String
        {
            val title = getString(R.string.save_music)
            AnalyticsLogger.logEvent("open_audio_save", "open_audio_save", "open_audio_save")
            return title
        }

    private companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Both callbacks use the adapter's current list and the tapped MediaItem.
     */
    override fun getItemListener(): MusicAdapterListener {
        return object : MusicAdapterListener {
            override fun onMusicClick(item: MediaItem) {
                // The whole visible list, not just the tapped item, becomes the playlist, so later
                // tracks come from the same saved files in the same newest-first order.
                MusicManager.instance.setPlaylist(adapter.musicList)
                // The tapped file's path is sent under the "videoId" key, with a start position of
                // 0 ms and the isRebind and keepQueue flags set as shown.
                val i = Intent(this@AudioSaveActivity, BackgroundModeService::class.java).apply {
                    putExtra("isRebind", false)
                    putExtra("videoId", item.path)
                    putExtra("position", 0L)
                    putExtra("keepQueue", true)
                }
                startService(i)
                val intent = Intent(this@AudioSaveActivity, AudioPlayerActivity::class.java)
                startActivity(intent)
            }

            override fun onMusicMore(item: MediaItem) {
                openMediaOptions(item)
            }
        }
    }

    /**
     * The query and row filtering run on `scope`; only the view updates run on `mainScope`,
     * because Android views may only be touched from the main thread.
     */
    override fun loadData() {
        scope.launch {
            val list = ArrayList<MediaItem>()
            var cursor: Cursor? = null
            // Only audio files saved by this app are listed
            val savedList: List<MediaItem> = try {
                try {
                    // From Android Q the primary external volume is queried by name; older
                    // versions use the single external audio URI.
                    val contentUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    } else {
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    // No selection is passed, so every audio row comes back and the name or path
                    // filter below is applied in code. Sorting by date_modified DESC makes the
                    // list newest first.
                    cursor = contentResolver.query(contentUri, null, null, null, "date_modified DESC")
                    // A null cursor makes `!!` throw, and a missing column makes
                    // getColumnIndexOrThrow throw. Either is caught by the inner catch, so the
                    // screen shows an empty list.
                    val idColumn = cursor!!.getColumnIndexOrThrow("_id")
                    val nameColumn = cursor.getColumnIndexOrThrow("_display_name")
                    val pathColumn = cursor.getColumnIndexOrThrow("_data")
                    val sizeColumn = cursor.getColumnIndexOrThrow("_size")
                    val dateColumn = cursor.getColumnIndexOrThrow("date_modified")
                    val durationColumn = cursor.getColumnIndexOrThrow("duration")
                    val albumArtistColumn = cursor.getColumnIndexOrThrow("album_artist")
                    val albumColumn = cursor.getColumnIndexOrThrow("album")
                    val artistColumn = cursor.getColumnIndexOrThrow("artist")
                    while (cursor.moveToNext()) {
                        // A row that fails to read is skipped, and the loop goes on with the next
                        // row.
                        try {
                            val id = cursor.getLong(idColumn)
                            val name = cursor.getString(nameColumn)
                            val path = cursor.getString(pathColumn)
                            // Both checks are case-sensitive. For example, "find_song_12.mp3" in
                            // any folder matches, "song.mp3" inside a "Find Song" folder matches,
                            // and "Find_song_12.mp3" elsewhere does not.
                            if (name != null && path != null &&
                                (name.contains("find_song_") || path.contains("Find Song"))
                            ) {
                                val item = MediaItem()
                                item.id = id
                                item.name = name
                                item.path = path
                                // Each optional field is read in its own try, so a failed read
                                // leaves that field at MediaItem's default and the item is still
                                // added.
                                try {
                                    item.createTime = cursor.getLong(dateColumn)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                try {
                                    item.size = cursor.getLong(sizeColumn)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                try {
                                    item.duration = cursor.getLong(durationColumn)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Fall back to the album artist, then the album, when the artist is missing
                                try {
                                    item.artist = cursor.getString(artistColumn)
                                } catch (e: Exception) {
                                    try {
                                        item.artist = cursor.getString(albumArtistColumn)
                                    } catch (e: Exception) {
                                        try {
                                            item.artist = cursor.getString(albumColumn)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }
                                list.add(item)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The inner catch swallows any Exception, so this close runs on both success and
                // failure. The outer catch handles other Throwables, closing the cursor and
                // yielding an empty list.
                cursor?.close()
                list
            } catch (e: Throwable) {
                cursor?.close()
                emptyList()
            }
            // The adapter gets a fresh mutable copy, replacing whatever was listed before.
            adapter.musicList = savedList.toMutableList()
            mainScope.launch {
                // An empty result shows the noContent view and hides the list without notifying
                // the adapter.
                if (adapter.musicList.isNotEmpty()) {
                    adapter.notifyDataSetChanged()
                    binding.noContent.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                } else {
                    binding.noContent.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
            }
        }
    }
}
