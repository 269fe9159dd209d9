/*
 * A now-playing screen that binds to BackgroundModeService, mirrors its player state into the
 * views and passes button taps to listener classes. onCreate builds the view binding by hand. It
 * then hands any incoming Uri to the service, binds to it, hooks up the listeners and starts a
 * one-second progress loop. Three sources trigger updateControls: song changes from MusicManager,
 * loop-mode events from EventBus, and playback callbacks that the connection adds once the service
 * is bound. Redrawing reads the service's player plus MusicManager.currentItem and loopMode.
 * onDestroy undoes the handler loop, the EventBus and MusicManager registrations and the binding.
 */
package com.music.findsong.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.music.findsong.model.MediaItem
import com.music.findsong.service.BackgroundModeService
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize

import app.listeners2.NextTrackClickListener
import app.listeners2.PlayerClickListener
import app.listeners2.PrevTrackClickListener
import events.ChangeLoopModeEvent
import unnamed.ActionClickListener2
import unnamed.PlaylistItemUtils
import unnamed.TypedClickListener
import media.library.AnalyticsLogger
import media.library.MusicManager
import je.NowPlayingBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.LoopMode

class AudioPlayerActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything reads it; any callback that ran earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: NowPlayingBinding
    /**
     * Runs the updateProgress loop on the UI thread, so view writes there need no thread switch.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null before onServiceConnected and after onServiceDisconnected. Every read uses safe calls,
     * so the screen shows the play icon, volume-off icon and 00:00 until the service is bound.
     */
    @JvmField var service: BackgroundModeService? = null

    /**
     * Ignores the item it receives and redraws from MusicManager.currentItem. The same instance
     * must be kept so onDestroy can remove it from MusicManager.listeners.
     */
    private val songListener: (MediaItem) -> Unit = { _ ->
        updateControls()
    }

    /**
     * Added to the service's playbackListeners only after the binding connects, and removed in
     * onDestroy.
     */
    private val playbackListener = object : BackgroundModeService.PlaybackListener {
        override fun onPlaybackChanged(isPlaying: Boolean) {
            updateControls()
            // Set again here because updateControls only touches this icon when a current item
            // exists.
            val playPauseResource = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
            binding.btnTogglePlayPause.setImageResource(playPauseResource)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Only STATE_BUFFERING shows the indicator; every other value hides it.
            if (playbackState == Player.STATE_BUFFERING) {
                binding.progress.visibility = View.VISIBLE
            } else {
                binding.progress.visibility = View.GONE
            }
        }
    }


    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // A binder of another type makes the safe cast yield null, leaving service null and
            // the listener unregistered.
            this@AudioPlayerActivity.service = (service as? BackgroundModeService.LocalBinder)
                ?.getService()
                ?.also { backgroundModeService ->
                    backgroundModeService.playbackListeners.add(playbackListener)
                }
            // Runs after the field is set, so the icons now reflect the real player and mute
            // state.
            updateControls()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is cleared; later reads fall back to the defaults described on
            // the field.
            service = null
        }
    }

    /**
     * Delivered on the main thread, and only between the register call at the end of onCreate and
     * the unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventChangeLoopMode: ChangeLoopModeEvent) {
        updateControls()
    }

    /**
     * Hides the buffering bar once playback runs or the current song is local. If there is no
     * current item, that first check is the only thing that changes.
     */
    fun updateControls() {
        val isPlaying = service?.player?.isPlaying() == true
        if (isPlaying && binding.progress.visibility == View.VISIBLE)
            binding.progress.visibility = View.GONE

        // Update the views for the current song
        MusicManager.currentItem?.let { song ->
            if (!song.isOnline && binding.progress.visibility == View.VISIBLE)
                binding.progress.visibility = View.GONE

            // Update song name and artist
            binding.songTitle.text = song.name
            binding.songArtist.text = song.artist
            binding.toolbarTitle.text = getString(R.string.mp3)

            // Online items load artwork from thumbnailInfo; local items pass their file path to
            // Glide.
            val imagePath = if (song.isOnline) song.thumbnailInfo else song.path
            Glide.with(this)
                .load(imagePath)
                .placeholder(R.drawable.ic_default_music_play)
                .into(binding.ivAlbum)

            // Update play/pause button icon
            val playPauseResource = if (service?.player?.isPlaying() == true) {
                R.drawable.ic_pause
            } else {
                R.drawable.ic_play
            }
            binding.btnTogglePlayPause.setImageResource(playPauseResource)

            // Update volume button icon
            val soundOn = service?.player?.let { player ->
                !player.isDeviceMuted
            } == true
            val volumeIcon = if (soundOn) R.drawable.ic_volume_up else R.drawable.ic_volume_off
            // The mute state is drawn on the btnShuffle view, whose click goes to
            // PlayerClickListener(this, 1). With no service or player, soundOn is false and the
            // volume-off icon shows.
            binding.btnShuffle.setImageResource(volumeIcon)

            // Update repeat button icon
            when (MusicManager.loopMode) {
                // ALL and SINGLE differ only in the icon and both tint with colorAccent; every
                // other LoopMode value shows the off icon tinted white.
                LoopMode.ALL -> {
                    binding.btnRepeat.setImageResource(R.drawable.ic_repeat)
                    binding.btnRepeat.setColorFilter(
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                        ), PorterDuff.Mode.MULTIPLY
                    )
                }

                LoopMode.SINGLE -> {
                    binding.btnRepeat.setImageResource(R.drawable.ic_repeat_one)
                    binding.btnRepeat.setColorFilter(
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                        ), PorterDuff.Mode.MULTIPLY
                    )
                }

                else -> {
                    binding.btnRepeat.setImageResource(R.drawable.ic_repeat_off)
                    binding.btnRepeat.setColorFilter(
                        ContextCompat.getColor(
                            this,
                            com.soldetec.libads.R.color.white
                        ), PorterDuff.Mode.MULTIPLY
                    )
                }
            }
        }
    }

    /**
     * Reschedules itself every 1000 ms on the main looper until onDestroy. Times are in
     * milliseconds, e.g. a duration of 215000 shows "03:35" and sets seekBar.max to 215000.
     */
    private fun updateProgress() {
        // A missing service, a missing player or a duration of zero or less takes the run branch,
        // which resets the bar and both labels to 00:00.
        service?.player
            ?.getDuration()
            ?.takeIf { it > 0 }
            ?.let {duration->
                val position = service?.player?.getCurrentPosition()?.toFloat() ?: 0f
                // Integer division truncates, e.g. 215999 ms becomes 215 s and shows "03:35".
                binding.duration.text = DateUtils.formatElapsedTime(duration / 1000)
                binding.progressText.text = DateUtils.formatElapsedTime((position / 1000).toLong())
                // Max and progress stay in milliseconds, so the seek listener can pass progress
                // straight to seekTo.
                binding.seekBar.max = duration.toInt()
                binding.seekBar.progress = position.toInt()
            } ?: run {
            binding.seekBar.progress = 0
            binding.progressText.text = "00:00"
            binding.duration.text = "00:00"
        }
        // Rescheduled on every path, so the loop keeps polling while no service is bound; calling
        // updateProgress a second time would start a second loop.
        handler.postDelayed({ updateProgress() }, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent; it becomes the content view below.
        val view = layoutInflater.inflate(R.layout.activity_now_play, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.btnBack
        // missingId is set before each lookup, so when a lookup fails the exception names the
        // first missing id. btnLyrics, controls and toolbar are only checked for presence and are
        // not kept in the binding.
        binding = run {
            val btnBack = PlaylistItemUtils.findChildViewById(R.id.btnBack, view) as ImageView?
                ?: return@run null
            missingId = R.id.btnLyrics
            PlaylistItemUtils.findChildViewById(R.id.btnLyrics, view) as TextView?
                ?: return@run null
            missingId = R.id.btnNext
            val btnNext = PlaylistItemUtils.findChildViewById(R.id.btnNext, view) as ImageView?
                ?: return@run null
            missingId = R.id.btnPrevious
            val btnPrevious = PlaylistItemUtils.findChildViewById(R.id.btnPrevious, view) as ImageView?
                ?: return@run null
            missingId = R.id.btnRepeat
            val btnRepeat = PlaylistItemUtils.findChildViewById(R.id.btnRepeat, view) as ImageView?
                ?: return@run null
            missingId = R.id.btnShuffle
            val btnShuffle = PlaylistItemUtils.findChildViewById(R.id.btnShuffle, view) as ImageView?
                ?: return@run null
            missingId = R.id.btnTogglePlayPause
            val btnTogglePlayPause =
                PlaylistItemUtils.findChildViewById(R.id.btnTogglePlayPause, view) as ImageView?
                    ?: return@run null
            missingId = R.id.controls
            PlaylistItemUtils.findChildViewById(R.id.controls, view) as LinearLayout?
                ?: return@run null
            missingId = R.id.duration
            val duration = PlaylistItemUtils.findChildViewById(R.id.duration, view) as TextView?
                ?: return@run null
            missingId = R.id.iv_album
            val ivAlbum = PlaylistItemUtils.findChildViewById(R.id.iv_album, view) as ShapeableImageView?
                ?: return@run null
            missingId = R.id.layout_ads
            val layoutAds = PlaylistItemUtils.findChildViewById(R.id.layout_ads, view) as FrameLayout?
                ?: return@run null
            missingId = R.id.progress
            val progress =
                PlaylistItemUtils.findChildViewById(R.id.progress, view) as LinearProgressIndicator?
                    ?: return@run null
            missingId = R.id.progressText
            val progressText = PlaylistItemUtils.findChildViewById(R.id.progressText, view) as TextView?
                ?: return@run null
            // Unchecked cast: a layout whose root is not a RelativeLayout throws
            // ClassCastException here instead of the missing-view error.
            val rootLayout = view as RelativeLayout
            missingId = R.id.seekBar
            val seekBar = PlaylistItemUtils.findChildViewById(R.id.seekBar, view) as AppCompatSeekBar?
                ?: return@run null
            missingId = R.id.songArtist
            val songArtist = PlaylistItemUtils.findChildViewById(R.id.songArtist, view) as TextView?
                ?: return@run null
            missingId = R.id.songTitle
            val songTitle = PlaylistItemUtils.findChildViewById(R.id.songTitle, view) as TextView?
                ?: return@run null
            missingId = R.id.toolbar
            PlaylistItemUtils.findChildViewById(R.id.toolbar, view) as Toolbar?
                ?: return@run null
            missingId = R.id.toolbar_title
            val toolbarTitle = PlaylistItemUtils.findChildViewById(R.id.toolbar_title, view) as TextView?
                ?: return@run null
            NowPlayingBinding(
                btnBack, btnNext, btnPrevious, btnRepeat, btnShuffle,
                btnTogglePlayPause, duration, ivAlbum, layoutAds, progress,
                progressText, rootLayout, seekBar, songArtist, songTitle,
                toolbarTitle
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        setContentView(view as RelativeLayout)


        // Handling intent from system for Play from Music Player
        if (intent != null) {
            intent.data?.let {
                // Convert the Uri to a MediaItem
                val mediaItem = MediaItem()
                mediaItem.path = it.toString()
                mediaItem.name = it.path.orEmpty()
                MusicManager.addItem(mediaItem)

                val serviceIntent = Intent(this, BackgroundModeService::class.java).apply {
                    putExtra("videoId", mediaItem.path)
                    // Forwards the launching intent's position extra, which defaults to 0.
                    putExtra("position", intent.getLongExtra("position", 0L))
                    putExtra("keepQueue", true)
                    putExtra("isRebind", false)
                }


                // A started service keeps running after the unbind in onDestroy; one that was only
                // bound with BIND_AUTO_CREATE does not.
                startService(serviceIntent)
            }
        }

        // This local shadows the activity's intent property for the rest of onCreate.
        val intent = Intent(this, BackgroundModeService::class.java).apply {
            putExtra("isRebind", false)
        }
        // BIND_AUTO_CREATE creates the service if needed. The connection callback arrives later,
        // so the updateControls call below runs with service still null.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        updateControls()

        binding.btnTogglePlayPause.setOnClickListener(PlayerClickListener(this, 0))
        binding.btnNext.setOnClickListener(NextTrackClickListener(0))
        binding.btnBack.setOnClickListener(TypedClickListener(this, 2))

        // Seeks only while the user is dragging. Progress set by updateProgress leaves the flag
        // false, so it never feeds back into seekTo.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var mUserIsSeeking = false

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (mUserIsSeeking) {
                    // Each drag step seeks within the current media item to the new millisecond
                    // position.
                    service?.player?.let { player ->
                        player.seekTo(player.getCurrentMediaItemIndex(), progress.toLong())
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mUserIsSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mUserIsSeeking = false

            }
        })
        binding.btnRepeat.setOnClickListener(ActionClickListener2(this, 4))
        binding.btnPrevious.setOnClickListener(PrevTrackClickListener(0))
        binding.btnShuffle.setOnClickListener(PlayerClickListener(this, 1))

        // Paired with the removal in onDestroy. It is registered after the views are bound, so the
        // listener can safely redraw.
        MusicManager.listeners.add(songListener)
        // Starts the loop that onDestroy cancels with removeCallbacksAndMessages.
        updateProgress()

        AdManager.getInstance().loadToCache(this, "full")
        // The native ad is placed into the layoutAds container from the binding.
        AdManager.getInstance()
            .show(this, "native", binding.layoutAds, NativeSize.Medium)
        AnalyticsLogger.logEvent(
            "open_audio_save",
            "open_audio_save",
            "open_audio_save"
        )

        // Registered last, so loop-mode events only arrive once the views and listeners are set
        // up.
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the updateProgress loop started in onCreate.
        handler.removeCallbacksAndMessages(null)
        // Must match the register in onCreate; EventBus would otherwise keep delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this)

        MusicManager.listeners.remove(songListener)

        // Releases the binding made in onCreate. The service field is still set afterwards, which
        // lets the next line detach playbackListener.
        unbindService(serviceConnection)
        // Skipped when the service never connected, because the listener was never added in that
        // case.
        service?.playbackListeners?.remove(playbackListener)

    }

    companion object {
        const val NO_FLAG = 0
    }
}
