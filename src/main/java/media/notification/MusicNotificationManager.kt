/*
 * Builds a media session and a player notification for a background service and turns button
 * presses into queue and loop-mode changes. The first updateNowPlaying call creates a
 * MediaSessionCompat with a connector, queue navigator and five custom actions, then a
 * PlayerNotificationManager whose text and buttons come from NotificationContentProvider and
 * NotificationActionProvider. Those providers read currentItem back from this object, so an item
 * must be set before the notification draws. Loop changes in handleAction post
 * ChangeLoopModeEvent, which onEvent receives to invalidate the notification so its loop button
 * matches the new mode.
 */
package media.notification

import com.google.android.exoplayer2.ui.PlayerNotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.music.findsong.model.MediaItem
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import events.ChangeLoopModeEvent
import media.library.FloatSettings
import media.library.MusicManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.LoopMode

class MusicNotificationManager(
    val context: BackgroundModeService,
    player: ExoPlayer?,
) {
    val player: ExoPlayer? = player
    /**
     * Null until the first updateNowPlaying; reused after that.
     */
    var mediaSession: MediaSessionCompat? = null
    /**
     * Non-null marks the notification as built; updateNowPlaying checks it to build only once.
     */
    var notification: PlayerNotificationManager? = null
    /**
     * Constant true, so every content intent carries the openAudioPlayer extra and the task flags.
     */
    val openAudioPlayer = true

    init {
        // Registration lets onEvent receive ChangeLoopModeEvent from the default bus.
        EventBus.getDefault().register(this)
    }

    var currentItem: MediaItem? = null
    /**
     * Both providers keep this manager and read currentItem on each call, so they see whatever
     * updateNowPlaying set last.
     */
    private val contentProvider = NotificationContentProvider(this)
    private val actionProvider = NotificationActionProvider(this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventChangeLoopMode: ChangeLoopModeEvent) {
        // The notification asks for its actions again, so its loop button shows the new mode.
        // Nothing happens until an item has been set.
        currentItem?.let {
            notification?.invalidate()
        }
    }

    /**
     * currentItem is always replaced; the session and notification are built only while
     * notification is null, so later calls only change what the providers report on the
     * notification's next refresh.
     */
    fun updateNowPlaying(currentItem: MediaItem) {
        this.currentItem = currentItem
        if (notification == null) {
            // A session left from an earlier call is kept instead of being created again.
            if (mediaSession == null) {
                mediaSession = MediaSessionCompat(
                    context,
                    MusicNotificationManager::class.java.name
                ).apply {
                    // The session is activated right away so controllers can see it.
                    isActive = true
                }

                val connector = MediaSessionConnector(mediaSession!!)
                // Attaches the player to the session connector
                connector.setPlayer(player)
                // The playback state and queue are refreshed at once so the session reflects the
                // newly attached player.
                connector.invalidateMediaSessionPlaybackState()
                connector.invalidateMediaSessionQueue()

                // Installs the queue navigator that describes the current item
                val queueNavigator = NowPlayingQueueNavigator(this, mediaSession!!)
                connector.setQueueNavigator(queueNavigator)

                // Five buttons are registered; each factory's getCustomAction rejects an empty
                // action or a zero icon id, and any press reaches handleAction.
                connector.setCustomActionProviders(
                    CustomActionFactory(
                        "prev",
                        R.drawable.ic_prev_outlined,
                        this
                    ),
                    CustomActionFactory(
                        "next",
                        R.drawable.ic_next_outlined,
                        this
                    ),
                    CustomActionFactory(
                        "loop_one",
                        R.drawable.ic_repeat_one,
                        this
                    ),
                    CustomActionFactory(
                        "loop_all",
                        R.drawable.ic_repeat,
                        this
                    ),
                    CustomActionFactory(
                        "loop_off",
                        R.drawable.ic_repeat_off,
                        this
                    )
                )
                // Refreshed again so the published playback state includes the custom actions set
                // just above.
                connector.invalidateMediaSessionPlaybackState()
            }

            // The id 12424 is what EmptyNotificationListener passes to startForeground, so the
            // service is in the foreground while this notification is posted.
            val pnBackground = object : PlayerNotificationManager(
                context,
                "background_mode",
                12424,
                contentProvider,
                EmptyNotificationListener(context),
                actionProvider,
                R.drawable.exo_notification_small_icon,
                R.drawable.exo_notification_play,
                R.drawable.exo_notification_pause,
                R.drawable.exo_notification_stop,
                R.drawable.exo_notification_rewind,
                R.drawable.exo_notification_fastforward,
                R.drawable.exo_notification_previous,
                R.drawable.exo_notification_next,
                null,
            ) {}
            // The notification follows this player's state changes.
            pnBackground.setPlayer(player)
            // Every changed option rebuilds the notification
            pnBackground.setColorized(true)
            // mediaSession is non-null here, having been created above or on an earlier call.
            val token = mediaSession!!.sessionToken
            pnBackground.setMediaSessionToken(token)
            pnBackground.setSmallIcon(R.drawable.ic_music_style)
            // The built-in previous, next, fast-forward and rewind buttons are hidden; prev and
            // next come from the custom actions instead.
            pnBackground.setUseNextAction(false)
            pnBackground.setUsePreviousAction(false)
            pnBackground.setUsePreviousActionInCompactView(false)
            pnBackground.setUseNextActionInCompactView(false)
            pnBackground.setUseFastForwardAction(false)
            pnBackground.setUseRewindAction(false)
            // Stored so later calls skip rebuilding; onEvent only invalidates it.
            notification = pnBackground
        }
    }

    companion object {
        /**
         * Shared by CustomActionFactory and NotificationActionProvider, so session and
         * notification presses act alike.
         */
        fun handleAction(
            manager: MusicNotificationManager,
            action: String
        ) {
            val context = manager.context
            when (action) {
                "prev" -> {
                    val musicManager = MusicManager.instance
                    // No wrap at the start: at index 0 nothing happens; at index 3 it plays index
                    // 2.
                    if (musicManager.currentIndex > 0) {
                        musicManager.playAt(musicManager.currentIndex - 1)
                    }
                }

                "next" -> {
                    val musicManager = MusicManager.instance
                    // No wrap at the end: with 5 items, index 3 plays 4, while index 4 gives 5 <
                    // 5, false, and nothing happens.
                    if (musicManager.currentIndex + 1 < musicManager.items.size) {
                        musicManager.playAt(musicManager.currentIndex + 1)
                    }
                }

                "loop_one" -> {
                    // Each loop button sets one mode: loop_one sets NORMAL, loop_all sets SINGLE,
                    // loop_off sets ALL.
                    MusicManager.instance.loopMode = LoopMode.NORMAL
                    // onEvent receives this and invalidates the notification, which then asks for
                    // its actions again and shows the loop button for the new mode.
                    EventBus.getDefault().post(ChangeLoopModeEvent())
                    // The mode's name is stored through FloatSettings with the service context.
                    FloatSettings.putLoopMode(context, MusicManager.instance.loopMode.name)
                }

                "loop_all" -> {
                    MusicManager.instance.loopMode = LoopMode.SINGLE
                    EventBus.getDefault().post(ChangeLoopModeEvent())
                    FloatSettings.putLoopMode(context, MusicManager.instance.loopMode.name)
                }

                "loop_off" -> {
                    MusicManager.instance.loopMode = LoopMode.ALL
                    EventBus.getDefault().post(ChangeLoopModeEvent())
                    FloatSettings.putLoopMode(context, MusicManager.instance.loopMode.name)
                }
            }
        }

        /**
         * Builds a notification button whose press sends a broadcast with the action string,
         * limited to this app's package.
         */
        fun createAction(
            manager: MusicNotificationManager,
            iconResId: Int,
            action: String,
            instanceId: Int
        ): NotificationCompat.Action {
            val intent = Intent(action).setPackage(manager.context.packageName)
            // instanceId is the request code; FLAG_CANCEL_CURRENT replaces an existing matching
            // PendingIntent, and FLAG_IMMUTABLE blocks changes by the receiver.
            val pendingIntent =
                PendingIntent.getBroadcast(
                    manager.context,
                    instanceId,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            // An icon id of 0 leaves the button without an icon; the action string is also its
            // title.
            return NotificationCompat.Action(
                if (iconResId == 0) null else IconCompat.createWithResource(null, "", iconResId),
                action,
                pendingIntent
            )
        }
    }
}
