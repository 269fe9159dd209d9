/*
 * Plays the video URI given as the launching intent's data inside the inherited `player`.
 * createContent builds PlayerBinding by hand, and onCreate wires the screen's buttons: fullscreen
 * by rotation, a stepped volume control, picture-in-picture, and switching to the audio player. In
 * picture-in-picture, play and pause actions come back as a broadcast on a package-scoped action,
 * which controlReceiver turns into player calls. The binding must exist before onCreate touches
 * any of its views. The receiver is registered only when a data URI is present, and onDestroy
 * unregisters it under the same condition. Immersive mode is reapplied on create, resume and
 * whenever focus returns.
 */
package com.music.findsong.activity

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.download.MediaControlActions
import app.listeners2.ExoPlayerVisibilityListener
import app.listeners2.PlayerActivity
import app.listeners2.PlayerEventListener
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import databinding.PlayerBinding
import media.library.AnalyticsLogger
import unnamed.ControlType
import unnamed.PlaybackBuilderHelpers
import unnamed.PlaylistItemUtils as ViewUtils

class ExoPlayerActivity : PlayerActivity() {
    /**
     * These three values are written in onSaveInstanceState and read back in onCreate after
     * recreation, using the keys below.
     */
    private var resumeWindowIndex: Int = 0
    private var resumePositionMs: Long = 0
    private var playerFullscreen: Boolean = false
    private val resumeWindowKey = "resumeWindow"
    private val resumePositionKey = "resumePosition"
    private val playerFullscreenKey = "playerFullscreen"
    lateinit var binding: PlayerBinding
    /**
     * Percentage of the music stream's maximum volume. It starts at 50 and is changed only by the
     * volume button's cycle.
     */
    @JvmField var volumeLevel: Float = 50f
    /**
     * True while the screen is in landscape; it decides which way the fullscreen button rotates
     * and which icon it shows.
     */
    var isFullscreen: Boolean = false

    /**
     * Eight required children are looked up in a fixed order. The root is returned only when all
     * exist, and it must be a ConstraintLayout or the cast fails.
     */
    override fun createContent(): View {
        val view =
            layoutInflater.inflate(R.layout.activity_exo_player_full, null, false)
        // Id of the first required view that is missing from the layout
        var missingId = R.id.exoplayer
        val exoplayer = ViewUtils.findChildViewById(R.id.exoplayer, view) as StyledPlayerView?
        if (exoplayer != null) {
            missingId = R.id.iv_back
            val ivBack = ViewUtils.findChildViewById(R.id.iv_back, view) as ImageView?
            if (ivBack != null) {
                missingId = R.id.iv_full_screen
                val ivFullScreen =
                    ViewUtils.findChildViewById(R.id.iv_full_screen, view) as AppCompatImageView?
                if (ivFullScreen != null) {
                    missingId = R.id.iv_only_audio
                    val ivOnlyAudio = ViewUtils.findChildViewById(R.id.iv_only_audio, view) as ImageView?
                    if (ivOnlyAudio != null) {
                        missingId = R.id.iv_pip
                        val ivPip = ViewUtils.findChildViewById(R.id.iv_pip, view) as ImageView?
                        if (ivPip != null) {
                            missingId = R.id.iv_volume
                            val ivVolume =
                                ViewUtils.findChildViewById(R.id.iv_volume, view) as AppCompatImageView?
                            if (ivVolume != null) {
                                missingId = R.id.toolbar
                                val toolbar = ViewUtils.findChildViewById(R.id.toolbar, view) as LinearLayout?
                                if (toolbar != null) {
                                    missingId = R.id.tv_title
                                    val tvTitle = ViewUtils.findChildViewById(R.id.tv_title, view) as TextView?
                                    if (tvTitle != null) {
                                        val root = view as ConstraintLayout
                                        binding = PlayerBinding(
                                            root,
                                            exoplayer,
                                            ivBack,
                                            ivFullScreen,
                                            ivOnlyAudio,
                                            ivPip,
                                            ivVolume,
                                            toolbar,
                                            tvTitle,
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if iv_pip is absent, missingId was last set to iv_pip just before its
        // lookup, so the message names that resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getTitleText(): String {
        return getString(R.string.video_player)
    }

    override fun shouldReturnToMain() = true

    /**
     * Background play, and with it the picture-in-picture button, is only allowed from Android O,
     * the level that has PictureInPictureParams.
     */
    override fun keepPlayingInBackground() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    override fun onReady() {

    }

    /**
     * The first assignment replaces all flags. The second ORs in IMMERSIVE_STICKY, so bars
     * revealed by a swipe hide again by themselves. From Android P, content may also extend into
     * short-edge display cutouts.
     */
    private fun hideSystemUi() {
        window.apply {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
            decorView.systemUiVisibility = decorView.systemUiVisibility or (
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /**
     * The full-screen ad is shown only when this activity was not the task root, meaning another
     * screen of the task was under it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!isTaskRoot) {
            AdManager.instance.show(this, "full")
        }
    }

    /**
     * Landscape shows the exit-fullscreen icon and sets isFullscreen; any other orientation resets
     * both.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isFullscreen = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.ivFullScreen.setImageResource(R.drawable.ic_fullscreen_exit)
            true
        } else {
            binding.ivFullScreen.setImageResource(R.drawable.ic_fullscreen)
            false
        }
    }

    /**
     * Immersive flags are set before super.onCreate. A missing data URI shows an error and returns
     * before the receiver is registered, which is the case onDestroy checks for.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        hideSystemUi()
        super.onCreate(savedInstanceState)
        val uri = intent.data
        if (uri == null) {
            Toast.makeText(
                this@ExoPlayerActivity,
                getString(R.string.error),
                Toast.LENGTH_SHORT
            ).show()
            onBackPressed()
            return
        }
        // The action is scoped by package name. Broadcasts carry a control_type extra that
        // controlReceiver maps to play or pause. Not exported: only this app's own PiP actions
        // reach it.
        val filter = IntentFilter(packageName + ".media_control")
        // From Android 13 a receiver registered at runtime must say whether it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(controlReceiver, filter)
        }
        // Keeps the display on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.ivFullScreen.setOnClickListener {
            // Only the orientation request changes here. isFullscreen and the icon follow later,
            // in onConfigurationChanged or in onCreate after recreation.
            requestedOrientation = if (isFullscreen) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        binding.ivVolume.setOnClickListener {
            // Each tap moves to the next step: 50, 65, 80, 100, 20, then 50 again. The first tap
            // therefore goes from 50 to 65.
            volumeLevel = if (volumeLevel < 50f) {
                50f
            } else if (volumeLevel < 65f) {
                65f
            } else if (volumeLevel < 80f) {
                80f
            } else if (volumeLevel < 100f) {
                100f
            } else {
                20f
            }
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The level becomes a stream index truncated to an int; for example, a maximum of 15
            // at 65% gives 9.75, which becomes 9. Flags 0 change the volume without showing the
            // system volume UI.
            audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * (volumeLevel / 100)).toInt(),
                0
            )
            binding.ivVolume.setImageResource(
                when (volumeLevel) {
                    100f -> {
                        R.drawable.ic_volume_up
                    }
                    80f -> {
                        R.drawable.ic_volume_90
                    }
                    65f -> {
                        R.drawable.ic_volume_70
                    }
                    50f -> {
                        R.drawable.ic_volume_30
                    }
                    else -> {
                        R.drawable.ic_volume_mute
                    }
                }
            )
        }
        binding.tvTitle.text = uri.path

        // After recreation the saved fields are read too. The player setup and back-button
        // listener run on every start, as the recreated activity has a new, empty player.
        if (savedInstanceState != null) {
            resumeWindowIndex = savedInstanceState.getInt(resumeWindowKey)
            resumePositionMs = savedInstanceState.getLong(resumePositionKey)
            playerFullscreen = savedInstanceState.getBoolean(playerFullscreenKey)
        }
        run {
            binding.exoplayer.setControllerVisibilityListener(
                ExoPlayerVisibilityListener(this)
            )
            try {
                // Any exception while attaching or preparing the media shows an error and goes
                // back, but the listeners below are still set.
                binding.exoplayer.player = player
                val mediaItem = MediaItem.fromUri(uri)
                player.apply {
                    setMediaItem(mediaItem)
                    prepare()
                    playWhenReady = true
                    addListener(PlayerEventListener(this@ExoPlayerActivity))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(
                    this@ExoPlayerActivity,
                    getString(R.string.error),
                    Toast.LENGTH_SHORT
                ).show()
                onBackPressed()
            }
            // The back icon acts only when this activity is the task root: it opens MainActivity
            // and finishes. Otherwise a tap does nothing.
            binding.ivBack.setOnClickListener {
                if (isTaskRoot) {
                    val intent = Intent(this@ExoPlayerActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }
        // The button calls onUserLeaveHint directly, entering picture-in-picture just as leaving
        // the app does.
        binding.ivPip.setOnClickListener {
            if (keepPlayingInBackground()) {
                onUserLeaveHint()
            }
        }
        // The audio screen receives the same URI and the current playback position, starts in a
        // new task, and this player is closed.
        binding.ivOnlyAudio.setOnClickListener {
            val intent = Intent(this@ExoPlayerActivity, AudioPlayerActivity::class.java).apply {
                data = uri
                putExtra("position", player.currentPosition)
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            finish()
        }
        // The initial icon and flag are taken from the current orientation, using the same rule as
        // onConfigurationChanged.
        isFullscreen =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.ivFullScreen.setImageResource(R.drawable.ic_fullscreen_exit)
                true
            } else {
                binding.ivFullScreen.setImageResource(R.drawable.ic_fullscreen)
                false
            }
        // The ad is cached here so onBackPressed can show it.
        AdManager.instance.loadToCache(this, "full")
        AnalyticsLogger.logEvent("open_exo_player", "open_exo_player", "open_exo_player")
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate registers the receiver only when there is a data URI.
        if (intent.data != null) unregisterReceiver(controlReceiver)
    }

    /**
     * Immersive mode is reapplied, since the system bars can be visible again when the activity
     * returns.
     */
    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    /**
     * The fields are put into the bundle before super saves the rest of the state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(resumeWindowKey, resumeWindowIndex)
        outState.putLong(resumePositionKey, resumePositionMs)
        outState.putBoolean(playerFullscreenKey, playerFullscreen)
        super.onSaveInstanceState(outState)
    }

    /**
     * The PiP actions reflect whether the player is playing right now. From Android S, auto-enter
     * is enabled through the helper. The aspect ratio is set only while playing; otherwise the
     * system default is used.
     */
    public override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val params = PictureInPictureParams.Builder().setActions(
                MediaControlActions.buildMediaActions(
                    this,
                    player.isPlaying
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PlaybackBuilderHelpers.enableAutoEnter(params)
            }
            if (player.isPlaying) {
                // Match the PiP window to the player's size.
                params.setAspectRatio(Rational(
                    binding.exoplayer.width,
                    binding.exoplayer.height
                ))
            }
            enterPictureInPictureMode(params.build())
            // Hides the player's controls so they do not appear inside the small window.
            binding.exoplayer.hideController()
        }
    }

    /**
     * Regaining focus, for example after a dialog or the notification shade, can reveal the bars,
     * so they are hidden again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    /**
     * control_type defaults to 0 when the extra is missing. The first ControlType whose request
     * code equals it is chosen; ordinal 1 plays, ordinal 0 pauses, and any other ordinal is
     * ignored.
     */
    private val controlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                val controlType = getIntExtra("control_type", 0)
                ControlType.values().first { type ->
                    type.toRequestCode() == controlType
                }.run {
                    when (ordinal) {
                        1 -> player.play()
                        0 -> player.pause()
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
