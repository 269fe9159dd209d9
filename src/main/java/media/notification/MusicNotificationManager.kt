package media.notification

import app.listeners.f
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.graphics.drawable.IconCompat
import c8.d0_2
import c8.p_2
import com.music.findsong.model.MediaItem
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import events.ChangeLoopModeEvent
import f0.m_2
import li.c_2
import li.j_2
import loop.LoopModeNames
import media.library.FloatSettings
import media.library.MusicManager
import org.greenrobot.eventbus.ThreadMode

class MusicNotificationManager(
    val context: BackgroundModeService,
    player: d0_2?,
) {
    private val player: p_2? = player
    private var mediaSession: MediaSessionCompat? = null
    private var notification: f? = null
    val openAudioPlayer = true

    init {
        // Registers with the event bus so onEvent receives loop-mode changes.
        c_2.b().i(this)
    }

    var currentItem: MediaItem? = null
    private val contentProvider = NotificationContentProvider(this)
    private val actionProvider = NotificationActionProvider(this)

    @j_2(threadMode = ThreadMode.MAIN)
    fun onEvent(eventChangeLoopMode: ChangeLoopModeEvent) {
        // Clearing notification makes the next updateNowPlaying build a new one, whose action map
        // shows the new loop mode. Nothing happens until an item has been set.
        currentItem?.let {
            notification = null
            updateNowPlaying(it)
        }
    }

    /**
     * The session and notification are built once. Later calls only replace currentItem, which the
     * providers read whenever content is requested.
     */
    fun updateNowPlaying(currentItem: MediaItem) {
        this.currentItem = currentItem
        if (notification == null) {
            if (mediaSession == null) {
                mediaSession = MediaSessionCompat(
                    context,
                    MusicNotificationManager::class.java.name
                ).apply {
                    c(true)
                }

                val connector = h8.a_2(mediaSession!!)
                // Attaches the player to the session connector
                ca.a_2.a(player == null || player.x() == connector.b)
                // The listener is removed from the old player before the reference is replaced, so
                // it is never attached to two players.
                connector.i?.w(connector.c)
                connector.i = player
                player?.i(connector.c)
                connector.d()
                connector.c()

                // Installs the queue navigator that describes the current item
                val queueNavigator = NowPlayingDescriptionAdapter(this, mediaSession!!)
                val previousNavigator = connector.j
                // A new adapter is created on every build, so this branch always runs. The old
                // navigator is removed and the new one added only once.
                if (previousNavigator !== queueNavigator) {
                    val commandReceivers = connector.d
                    if (previousNavigator != null) {
                        commandReceivers.remove(previousNavigator)
                    }
                    connector.j = queueNavigator
                    if (!commandReceivers.contains(queueNavigator)) {
                        commandReceivers.add(queueNavigator)
                    }
                }

                // The session advertises all three loop actions regardless of mode, unlike the
                // notification buttons.
                connector.f = arrayOf<h8.a_2.c_2>(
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
                // Called again so the custom actions just set are applied.
                connector.d()
            }

            val pnBackground = f(
                context,
                "background_mode",
                12424,
                contentProvider,
                EmptyNotificationListener(),
                actionProvider,
                R.drawable.exo_notification_small_icon,
                R.drawable.exo_notification_play,
                R.drawable.exo_notification_pause,
                R.drawable.exo_notification_stop,
                R.drawable.exo_notification_rewind,
                R.drawable.exo_notification_fastforward,
                R.drawable.exo_notification_previous,
                R.drawable.exo_notification_next,
            )
            // The player is attached before any option is changed.
            pnBackground.c(player)
            // Every changed option rebuilds the notification
            if (!pnBackground.C) {
                pnBackground.C = true
                pnBackground.b()
            }
            val token = mediaSession!!.a.b
            if (!ca.i0_2.a(pnBackground.u, token)) {
                pnBackground.u = token
                pnBackground.b()
            }
            if (pnBackground.D != R.drawable.ic_music_style) {
                pnBackground.D = R.drawable.ic_music_style
                pnBackground.b()
            }
            if (pnBackground.w) {
                pnBackground.w = false
                pnBackground.b()
            }
            if (pnBackground.v) {
                pnBackground.v = false
                pnBackground.b()
            }
            if (pnBackground.x) {
                pnBackground.x = false
                pnBackground.b()
            }
            if (pnBackground.y) {
                pnBackground.y = false
                pnBackground.b()
            }
            if (pnBackground.A) {
                pnBackground.A = false
                pnBackground.b()
            }
            // Stored so later calls skip rebuilding until onEvent clears it.
            notification = pnBackground
        }
    }

    companion object {
        fun handleAction(
            manager: MusicNotificationManager,
            action: String
        ) {
            val context = manager.context
            when (action) {
                "prev" -> {
                    val musicManager = MusicManager.instance
                    // There is no wraparound: prev is ignored at index 0.
                    if (musicManager.currentIndex() > 0) {
                        musicManager.playAt(musicManager.currentIndex() - 1)
                    }
                }

                "next" -> {
                    val musicManager = MusicManager.instance
                    // next is ignored at the last index and with an empty playlist, where 0 < 0 is
                    // false.
                    if (musicManager.currentIndex() + 1 < musicManager.playlist.size) {
                        musicManager.playAt(musicManager.currentIndex() + 1)
                    }
                }

                "loop_one" -> {
                    // Posting the event rebuilds the notification before the mode name is saved.
                    MusicManager.instance.loopMode = 1
                    c_2.b().e(ChangeLoopModeEvent())
                    FloatSettings.putLoopMode(context, LoopModeNames.nameOf(MusicManager.instance.loopMode))
                }

                "loop_all" -> {
                    MusicManager.instance.loopMode = 3
                    c_2.b().e(ChangeLoopModeEvent())
                    FloatSettings.putLoopMode(context, LoopModeNames.nameOf(MusicManager.instance.loopMode))
                }

                "loop_off" -> {
                    MusicManager.instance.loopMode = 2
                    c_2.b().e(ChangeLoopModeEvent())
                    FloatSettings.putLoopMode(context, LoopModeNames.nameOf(MusicManager.instance.loopMode))
                }
            }
        }

        fun createAction(
            manager: MusicNotificationManager,
            iconResId: Int,
            action: String,
            instanceId: Int
        ): m_2 {
            // setPackage keeps the broadcast inside this app.
            val intent = Intent(action).setPackage(manager.context.packageName)
            // Intents with different actions are distinct, so the same instanceId can be shared.
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for that action and code.
            val pendingIntent =
                PendingIntent.getBroadcast(
                    manager.context,
                    instanceId,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            return m_2(
                if (iconResId == 0) null else IconCompat.b(null, "", iconResId),
                f0.p_2.b(action),
                pendingIntent,
                Bundle(),
                null,
                null,
                true,
                0,
                true,
                false,
                false
            )
        }
    }
}
