package com.music.findsong.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.listeners.ClickDispatcher
import callback.FindSongCallback
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.service.FindSongService
import com.smart.music.tools.songfinder.R
import events.FindStateEvent
import org.greenrobot.eventbus.EventBus

/**
 * The microphone find screen: binds FindSongService and finds as soon as it is connected, showing
 * that it listens. A result opens its playlist in MainActivity; an error runs
 * FindSongActivityErrorAction. Either way the screen closes and posts FindStateEvent for the Tools
 * tab (isNoResult unless a song matched); the user's own close posts nothing.
 */
class FindSongActivity : AppCompatActivity() {
    private var service: FindSongService? = null

    private val findSongCallback = object : FindSongCallback {
        override fun onDone(videos: LocalPlaylistWithVideos?) {
            if (videos == null) {
                onError()
                return
            }
            postFindState(isNoResult = false)
            val intent = Intent(this@FindSongActivity, MainActivity::class.java)
            intent.action = "action_open_video_play_list"
            intent.putExtra("tag_id_play_list", videos.playlist.id)
            intent.putExtra("is_done_from_find", true)
            startActivity(intent)
            finish()
        }

        override fun onError() {
            postFindState(isNoResult = true)
            FindSongActivityErrorAction(this@FindSongActivity).invoke()
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = (binder as FindSongService.LocalBinder).service
            service?.findSong(findSongCallback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    /** Posted on the main thread: the Tools tab's handler runs on the posting thread and touches views. */
    private fun postFindState(isNoResult: Boolean) = runOnUiThread { EventBus.getDefault().post(FindStateEvent(isNoResult)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_song)
        findViewById<View>(R.id.iv_close).setOnClickListener(ClickDispatcher(this, 6))
        bindService(Intent(this, FindSongService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        service?.cancelFindSong(findSongCallback)
        unbindService(connection)
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
