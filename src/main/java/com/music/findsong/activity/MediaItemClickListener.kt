/*
 * Handles a tap on a media item by opening FindSongFromVideoActivity with the item's path under
 * file_path. The selecting activity is not finished, so back returns to it.
 */
package com.music.findsong.activity

import app.adapter.MediaListAdapter
import android.content.Intent
import com.music.findsong.model.MediaItem

class MediaItemClickListener(val activity: VideoFileSelectActivity) :
    MediaListAdapter.OnItemClickListener {

    override fun onItemSelected(item: MediaItem) {
        with(activity) {
            val intent = Intent(this, FindSongFromVideoActivity::class.java).apply {
                putExtra("file_path", item.path)
            }
            startActivity(intent)
        }
    }
}
