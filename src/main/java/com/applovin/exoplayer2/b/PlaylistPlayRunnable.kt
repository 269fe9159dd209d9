package com.applovin.exoplayer2.b

import android.app.Activity
import android.content.Intent
import app.dialog.LoadingDialog
import app.listeners2.ScopedActivity
import com.music.findsong.activity.LoadingActivity
import com.music.findsong.activity.MainActivity
import com.music.findsong.db.AppDatabase
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.service.BackgroundModeService
import kotlinx.coroutines.runBlocking
import media.library.MusicManager
import util.TimeUtils

/**
 * Plays a user playlist; kind picks how.
 * Kind 16 (PlaylistItemClickListener, on a plain thread): plays a user playlist in the background.
 * Its videos go to the music queue from the first one, the background service starts on it and the
 * loading screen opens the audio player, as the preview screen does for its playlist.
 * Kind 15 (the preview screen's play icon, 500 ms after the preview closed): opens the playlist in
 * the main screen's player from its first video, as the other find screens do.
 */
class PlaylistPlayRunnable(private val kind: Int, private val arg1: Any?, private val arg2: Any?) : Runnable {
    override fun run() {
        when (kind) {
            15 -> {
                val activity = arg1 as Activity
                val playlist = arg2 as LocalPlaylistWithVideos
                val intent = Intent(activity, MainActivity::class.java)
                intent.action = "action_open_video_play_list"
                intent.putExtra("tag_id_play_list", playlist.playlist.id)
                activity.startActivity(intent)
            }
            16 -> {
                val playlist = arg1 as LocalPlaylist
                val activity = arg2 as ScopedActivity
                val videos = runBlocking {
                    AppDatabase.getInstance().localPlaylistsDao().getPlaylistWithVideos(playlist.id)
                }.firstOrNull()?.videos.orEmpty()
                activity.runOnUiThread {
                    LoadingDialog.dialog?.dismiss()
                    if (videos.isEmpty()) return@runOnUiThread
                    val items = videos.map { TimeUtils.toMediaItem(it) }
                    MusicManager.instance.addToQueue(items)
                    MusicManager.instance.setCurrentItem(items[0])
                    val service = Intent(activity, BackgroundModeService::class.java)
                    service.putExtra("isRebind", false)
                    service.putExtra("videoId", videos[0].videoId)
                    service.putExtra("keepQueue", true)
                    activity.startService(service)
                    val loading = Intent(activity, LoadingActivity::class.java)
                    loading.action = "action_music_playing"
                    loading.putExtra("openAudioPlayer", true)
                    activity.startActivity(loading)
                }
            }
        }
    }
}
