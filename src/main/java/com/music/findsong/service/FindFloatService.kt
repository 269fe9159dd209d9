/*
 * Lets the user start and cancel a song find from a floating overlay view or from this service's
 * ongoing notification. Both routes arrive as startService intents to this service, and
 * onStartCommand dispatches on the action and hands the work to the bound FindSongService, with
 * findSongCallback receiving the result. Whether the float view is added decides the feedback.
 * Either the overlay's state changes and results open PreviewActivity directly, or the ongoing
 * notification shows a listening state and a found song goes through showDoneNotification. Intents
 * with any other action add or remove the overlay according to the float_view_enable preference
 * and overlay permission.
 */
package com.music.findsong.service

import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PixelFormat
import android.graphics.drawable.Icon
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.music.findsong.activity.LoadingActivity
import com.music.findsong.activity.PreviewActivity
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.smart.music.tools.songfinder.R
import model.FindState
import events.FinishMainEvent as OpenPlaylistEvent
import callback.FindSongCallback
import playback.NotificationIconTarget as NotificationBitmapTarget
import media.library.AnalyticsLogger
import media.library.FloatSettings as PrefsHelper
import app.heartbeat.FloatView

class FindFloatService : Service() {
    /**
     * Set by serviceConnection and cleared on disconnect; it stays null until the bind started in
     * onCreate completes.
     */
    private var findSongService: FindSongService? = null
    /** A find asked for before FindSongService was connected; it starts on connection. */
    private var findPending = false
    /**
     * Lazy so the system service is looked up on first use; the companion's notification helpers
     * reach it through the service they are passed.
     */
    val notificationManagerLazy = lazy { getSystemService(NOTIFICATION_SERVICE) as NotificationManager }
    /**
     * Expand and collapse are each turned into an intent to this same service, so they run through
     * onStartCommand just like a notification tap.
     */
    private val floatViewListener = object : FloatView.FloatViewListener {
        override fun onExpand() {
            startService(Intent(this@FindFloatService, FindFloatService::class.java).also {
                it.action = "action_find_song_from_float_view"
            })
        }

        override fun onCollapse() {
            startService(Intent(this@FindFloatService, FindFloatService::class.java).also {
                it.action = "action_cancel_find_song"
            })
        }
    }
    /**
     * Created on first access and kept for the service's lifetime; its isAdded flag tracks whether
     * it is attached to the window manager.
     */
    private val floatViewLazy = lazy { FloatView(this, floatViewListener) }
    fun getFloatView() = floatViewLazy.value
    private val findSongCallback = object : FindSongCallback {
        // Results take two paths depending on whether the overlay is attached. A null result skips
        // the activity and the done notification, but still resets whichever view was showing
        // progress.
        override fun onDone(videos: LocalPlaylistWithVideos?) {
            if (!getFloatView().isAdded) {
                videos?.let {
                    // Below API 26 only Settings.canDrawOverlays is consulted; from API 26 an
                    // allowed SYSTEM_ALERT_WINDOW app-op is also accepted.
                    val canDrawOverlays = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Settings.canDrawOverlays(this@FindFloatService)
                    } else {
                        val appOps = getSystemService(APP_OPS_SERVICE) as AppOpsManager
                        Settings.canDrawOverlays(this@FindFloatService)||appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), packageName) ==  AppOpsManager.MODE_ALLOWED
                    }
                    if (canDrawOverlays) {
                        startActivity(
                            Intent(this@FindFloatService, PreviewActivity::class.java).also {
                                it.action = "action_open_video_play_list"
                                it.putExtra("tag_id_play_list", videos.playlist.id)
                                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                it.putExtra(
                                    "int_local_playlist",
                                    videos.playlist.id
                                )
                                // The event is posted while the intent is still being built, so it
                                // goes out before startActivity is called.
                                org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(OpenPlaylistEvent())
                            })
                    }
                    // With the overlay hidden, the done notification is shown whether or not the
                    // activity could be opened.
                    showDoneNotification(this@FindFloatService, videos)
                }
                // Switches the ongoing notification from its listening state back to the idle one.
                updateForegroundNotification(false)
            } else {
                // On this path PreviewActivity is started without any overlay-permission check.
                getFloatView().setState(FindState.DONE)
                videos?.let {
                    startActivity(
                        Intent(this@FindFloatService, PreviewActivity::class.java).also {
                            it.action = "action_open_video_play_list"
                            it.putExtra("tag_id_play_list", videos.playlist.id)
                            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            it.putExtra(
                                "int_local_playlist",
                                videos.playlist.id
                            )
                            org.greenrobot.eventbus.EventBus.getDefault()
                                .post(OpenPlaylistEvent())
                        })
                }
            }
        }

        override fun onError() {
            // Errors are always reported by notification, and both the ongoing notification and
            // the overlay are reset, whether or not the overlay is attached.
            showErrorNotification(this@FindFloatService)
            updateForegroundNotification(false)
            getFloatView().setState(FindState.ERROR)
        }
    }
    private val binder = FloatServiceBinder()
    /**
     * Declares no members, so a bound client gets no handle to this service from it.
     */
    inner class FloatServiceBinder : Binder()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            // The cast matches the single bindService call, made in onCreate; a find queued before
            // the connection starts here with the same callback.
            findSongService = (iBinder as FindSongService.LocalBinder).service
            if (findPending) {
                findPending = false
                findSongService?.findSong(findSongCallback)
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            findSongService = null

        }
    }

    companion object {
        private const val DEFAULT_FLAG = 0

        fun showDoneNotification(findFloatService: FindFloatService, videos: LocalPlaylistWithVideos) {
            // Before API 26 priority, vibration and silence are set on the builder; from API 26
            // importance comes from the channel created in onCreate.
            val builder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) Notification.Builder(findFloatService).setPriority(
                Notification.PRIORITY_HIGH).setVibrate(longArrayOf(100)).setSound(null, null)
            else Notification.Builder(findFloatService, "notification_find_song_done")
            val intent = Intent(findFloatService, LoadingActivity::class.java).also {
                it.action = "action_open_video_play_list"
                it.putExtra("tag_id_play_list", videos.playlist.id)
                it.putExtra("from_splash", true)
                // With NEW_TASK the service can start an activity at all, and CLEAR_TOP brings an
                // existing LoadingActivity up by finishing activities above it.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                it.putExtra("int_local_playlist", videos.playlist.id)
            }
            // From API 31 a PendingIntent must declare its mutability. The content intent and the
            // full-screen intent share request code 0 and the same intent, so both resolve to one
            // PendingIntent, whose extras FLAG_UPDATE_CURRENT replaces with this song's.
            val contentPendingFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            builder.setCategory("results")
                .setContentTitle(videos.playlist.name)
                .setContentText(videos.playlist.artist)
                .setContentIntent(PendingIntent.getActivity(findFloatService, 0, intent, contentPendingFlag))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setFullScreenIntent(PendingIntent.getActivity(findFloatService, 0, intent, contentPendingFlag), true)
                .setSmallIcon(R.drawable.music_play_main)
            // The thumbnail loads asynchronously into NotificationBitmapTarget together with the
            // builder; this method never calls notify itself.
            Glide.with(findFloatService)
                .asBitmap()
                .load(videos.playlist.thumbnailUrl)
                .into(NotificationBitmapTarget(builder, findFloatService))
        }

        fun showErrorNotification(findFloatService: FindFloatService) {
            val builder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) Notification.Builder(findFloatService).setPriority(
                Notification.PRIORITY_HIGH).setVibrate(longArrayOf(100)).setSound(null, null)
            else Notification.Builder(findFloatService, "notification_find_song_error")
            builder.setCategory("results")
                .setContentTitle(findFloatService.getString(R.string.no_result))
                .setContentText(findFloatService.getString(R.string.sorry_no_result))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setFullScreenIntent(null, true)
                .setSmallIcon(R.drawable.music_play_main)
            // Posted at once under the fixed id 1248, so a newer error notification replaces an
            // earlier one still showing.
            findFloatService.notificationManagerLazy.value.notify(1248, builder.build())
        }
    }

    private fun createNotificationChannel(
        importance: Int,
        channelId: String,
        channelName: String,
        channelDescription: String
    ) {
        // Below API 26 no channel is created, and the builders fall back to per-notification
        // priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.description = channelDescription
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                notificationChannel
            )
        }
    }

    fun updateForegroundNotification(isFinding: Boolean) {
        val builder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) Notification.Builder(this).setPriority(
            Notification.PRIORITY_DEFAULT).setVibrate(longArrayOf(0)).setSound(null, null)
        else Notification.Builder(this, "default_notification_find_song")
        builder.setCategory(Notification.CATEGORY_RECOMMENDATION).setOngoing(true).setSmallIcon(
            R.drawable.music_play_main)
        if (isFinding) {
            builder.setContentTitle(getString(R.string.label_listening_music))
            builder.setContentText(null)
            builder.setContentIntent(null)
            // Indeterminate mode is on, so the bar animates and the 100 and 50 values are not
            // shown as progress.
            builder.setProgress(100, 50, true)
            builder.setColor(resources.getColor(R.color.colorAccent))
        } else {
            builder.setContentTitle(getString(R.string.label_content_title))
            builder.setContentText(getString(R.string.label_content_text))
            builder.setLargeIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
            builder.setColor(resources.getColor(R.color.color_brown))
            // Tapping the idle notification restarts this service with the notification find
            // action, which onStartCommand turns into a find.
            builder.setContentIntent(PendingIntent.getService(this, DEFAULT_FLAG, Intent(this, FindFloatService::class.java).also {
                it.action = "action_find_song_from_notification"
            }, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
        }
        // The service becomes foreground only from API 26; earlier it just posts the same
        // notification. Either way id 1243 is reused, so each call replaces the last one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForeground(1243, builder.build())
        else notificationManagerLazy.value.notify(1243, builder.build())
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT, "default_notification_find_song", "find song", "find song")
        createNotificationChannel(NotificationManager.IMPORTANCE_HIGH, "notification_find_song_done", "find song done", "find song done")
        createNotificationChannel(NotificationManager.IMPORTANCE_HIGH, "notification_find_song_error", "find song error", "find song error")
        // The channels above must exist before this posts to default_notification_find_song on API
        // 26 and later.
        updateForegroundNotification(false)
        // BIND_AUTO_CREATE starts FindSongService if needed. Until onServiceConnected runs,
        // findSongService is null: a find asked for meanwhile waits in findPending and starts
        // there.
        bindService(Intent(this, FindSongService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only while a connection is held, since findSongService is null both before
        // connection and after a disconnect.
        if (findSongService != null) unbindService(serviceConnection)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            action?.run {
                if (this == "action_find_song_from_float_view" || this == "action_find_song_from_notification") {
                    // "action" here is the intent's action, read again
                    if (action == "action_find_song_from_notification") {
                        AnalyticsLogger.logEvent("find_from_notify", "find_from_notify", "find_from_notify")
                    } else {
                        AnalyticsLogger.logEvent("find_from_float", "find_from_float", "find_from_float")
                    }
                    // Progress goes to the ongoing notification when the overlay is hidden and to
                    // the overlay otherwise.
                    if (!getFloatView().isAdded) updateForegroundNotification(true)
                    else getFloatView().setState(FindState.FINDING)
                    // Only one of these two lines takes effect: without a connection the find
                    // waits for onServiceConnected, and with one it starts now.
                    if (findSongService == null) findPending = true
                    findSongService?.findSong(findSongCallback)
                    return super.onStartCommand(intent, flags, startId)
                } else if (this == "action_cancel_find_song") {
                    AnalyticsLogger.logEvent("find_cancel_from_float", "find_cancel_from_float", "find_cancel_from_float")
                    // Clearing the flag also cancels a find that was still waiting for the
                    // connection.
                    findPending = false
                    findSongService?.cancelFindSong(findSongCallback)
                    getFloatView().setState(FindState.CANCEL)
                    return super.onStartCommand(intent, flags, startId)
                }
            }

            // Any other action, or none, falls through to here and only syncs the overlay with the
            // permission and preference; a null intent skips everything.
            val canDrawOverlays = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Settings.canDrawOverlays(this@FindFloatService)
            } else {
                val appOps = getSystemService(APP_OPS_SERVICE) as AppOpsManager
                Settings.canDrawOverlays(this@FindFloatService)||appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), packageName) ==  AppOpsManager.MODE_ALLOWED
            }
            if (canDrawOverlays) {
                // The overlay is added only when it is not already attached and float_view_enable
                // reads 1.
                if (!getFloatView().isAdded && PrefsHelper.getLong(1L, this@FindFloatService, "float_view_enable") == 1L) {
                    val floatView = getFloatView()
                    // Params are built once and reused on later adds. TYPE_APPLICATION_OVERLAY is
                    // the overlay type required from API 26 and TYPE_PHONE is used before it,
                    // while FLAG_NOT_FOCUSABLE leaves key input to the windows underneath.
                    if (floatView.layoutParams == null) {
                        floatView.layoutParams = WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSPARENT
                        )
                    }
                    try {
                        floatView.binding.root.visibility = View.VISIBLE
                        floatView.windowManager.addView(floatView, floatView.layoutParams)
                        // isAdded is set only after addView returns, so a failed add leaves it
                        // false and the next start tries again.
                        floatView.isAdded = true
                        // The stored position is a Long and is narrowed to Int for the view.
                        floatView.updatePosition(
                            PrefsHelper.getLong(1L, floatView.context, "float_view_enable_position").toInt()
                        )
                    } catch (e: Exception) {
                    }
                } else if (PrefsHelper.getLong(1L, this@FindFloatService, "float_view_enable") != 1L && getFloatView().isAdded) {
                    // Runs when the preference no longer reads 1 while the overlay is attached;
                    // isAdded is cleared before removeView, so it reads false even if removal
                    // throws.
                    try {
                        getFloatView().isAdded = false
                        getFloatView().windowManager.removeView(getFloatView())
                    } catch (e: Exception) {
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
