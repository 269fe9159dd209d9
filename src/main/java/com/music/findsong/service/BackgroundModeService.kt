/*
 * Runs audio playback as a bound LifecycleService, and callers reach the instance through
 * LocalBinder. A start intent that sets isRebind to false clears the shared MusicManager queue and
 * loads the requested id. The load runs in LoadAudioCoroutine on the IO dispatcher within
 * lifecycleScope, so destroying the service cancels it. After a start, the queue's onPlayItem
 * callback routes selections back into playItem, which also steps through the queue by loop mode.
 * onDestroy resets the queue and callback, and releases the notification, media session and player
 * unless the instance is a LiteBackgroundModeService.
 */
package com.music.findsong.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.ExoPlayer
import com.music.findsong.model.MediaItem
import com.smart.music.tools.songfinder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.notification.MusicNotificationManager
import media.library.MusicManager
import org.greenrobot.eventbus.EventBus
import playback.LoadAudioCoroutine
import player.LoopMode

open class BackgroundModeService : LifecycleService() {
    /**
     * Returned from every onBind call; its getService gives bound callers this exact instance.
     */
    private val binder: IBinder = LocalBinder()

    //PlayList
    private val queueManager: MusicManager = MusicManager

    /**
     * MusicManager is a singleton object, so its queue and onPlayItem callback persist beyond this
     * service, which is why onStartCommand and onDestroy clear both. Every queue access in this
     * class goes through this open getter, so an override redirects all of them.
     */
    open fun getQueueManager(): MusicManager = queueManager

    //constant
    companion object {
        const val DEFAULT_TAG = 0
    }

    //flag
    val active: Boolean = true

    lateinit var nowPlayingNotification: MusicNotificationManager

    /**
     * Assigned by playItem and onStartCommand before each load; reading it before either has run
     * throws.
     */
    lateinit var videoId: String
    var currentItem: MediaItem? = null

    val playbackListeners: MutableList<PlaybackListener> = arrayListOf()


    fun playItem(vid: String?) {

        // Without an explicit id, take the next queue item (LoopMode.SINGLE replays the current one,
        // LoopMode.ALL wraps around to the first item once the queue is exhausted)
        val id: String = vid ?: getQueueManager().run {
            try {
                // Example: with three items, currentIndex 2 and a loop mode other than SINGLE,
                // items[3] throws and control moves to the catch.
                val item = if (loopMode != LoopMode.SINGLE) items[currentIndex + 1] else items[currentIndex]
                // Online items are played by videoId and local ones by file path, the same rule
                // the onPlayItem callback in onStartCommand applies.
                if (item.isOnline) item.videoId else item.path
            } catch (e: Exception) {
                Log.e("queue ended", e.toString())
                // An empty queue also lands here; firstOrNull then yields null even under
                // LoopMode.ALL, and the elvis return leaves playback untouched.
                if (loopMode == LoopMode.ALL) {
                    items.firstOrNull()?.let { item ->
                        if (item.isOnline) item.videoId else item.path
                    }
                } else null
            }
        } ?: return
        videoId = id
        currentItem = null
        // The old audio is paused at once because the replacement only loads asynchronously in
        // playVideo.
        player?.pause()
        playVideo(videoId, keepQueue = true, position = 0L)

    }

    @JvmField
    var player: ExoPlayer? = null
    inner class LocalBinder : Binder() {
        fun getService(): BackgroundModeService = this@BackgroundModeService
    }

    fun playVideo(videoId: String, keepQueue: Boolean, position: Long) {
        // Returns immediately; all loading happens in the coroutine, which lifecycleScope cancels
        // if the service is destroyed mid-load.
        lifecycleScope.launch(Dispatchers.IO) {
            LoadAudioCoroutine(
                service = this@BackgroundModeService,
                clearQueue = keepQueue,
                mediaKey = videoId,
                seekPosition = position
            ).run()
        }

    }

    final override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return binder
    }

    final override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26; creating an existing channel id again only
        // updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "background_mode",
                getString(R.string.background_mode),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    final override fun onDestroy() {
        //playlist
        getQueueManager().apply {
            onPlayItem = {}
            playQueue.clear()
        }
        // The isInitialized check avoids reading the lateinit notification manager before it was
        // set. Inside run, player is the notification manager's player, while the last line clears
        // this service's own field.
        takeIf { ::nowPlayingNotification.isInitialized && it !is LiteBackgroundModeService }?.nowPlayingNotification?.run {
            EventBus.getDefault().unregister(this)
            notification?.setPlayer(null)
            mediaSession?.run {
                isActive = false
                release()
            }
            this.player?.run {
                stop()
                release()
            }
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(12424)
            this@BackgroundModeService.player = null
        }
        // The int-flag overload exists only from API 24; older releases take the boolean form,
        // where true also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) stopForeground(Service.STOP_FOREGROUND_REMOVE) else stopForeground(
            true
        )
        stopSelf()
        super.onDestroy()
    }

    interface PlaybackListener {
        fun onPlaybackChanged(isPlaying: Boolean)
        fun onPlaybackStateChanged(state: Int)
    }


    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        try {
            // A missing extra or a null intent, as in a sticky restart, counts as a rebind, so
            // only an intent that sets isRebind to false starts playback.
            val isRebind = intent?.getBooleanExtra("isRebind", true) ?: true
            if (isRebind) return START_STICKY

            // Dropping the old queue and callback first means no queue event can call playItem
            // while the new id is loading.
            getQueueManager().apply {
                onPlayItem = {}
                playQueue.clear()
            }

            // A missing "videoId" extra throws here and lands in the catch, which stops the
            // service; the system then calls onDestroy().
            videoId = intent?.getStringExtra("videoId")!!
            val position: Long = intent!!.getLongExtra("position", 0)
            val keepQueue: Boolean = intent.getBooleanExtra("keepQueue", false)
            playVideo(videoId, keepQueue, position)

            // Installed only after playVideo has been launched, so only later queue selections
            // replay through playItem.
            getQueueManager().onPlayItem = { streamItem ->
                val id = if (!streamItem.isOnline) streamItem.path else streamItem.videoId
                playItem(id)
            }
        } catch (e: Exception) {
            stopSelf()
        }
        return START_STICKY
    }

}
