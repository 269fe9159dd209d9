/*
 * Plays YouTube videos in an embedded player inside a MotionLayout screen, either a trending video
 * with a fetched trending list or the current item of a local playlist with that playlist's
 * videos. onViewCreated starts the player with a listener whose onReady builds two CustomPlayerUi
 * instances, stores the player and calls refreshMetadata, which fills the texts, fetches channel
 * info, loads the current video and updates the like icon. Click handlers change trendingVideo or
 * localPlaylistItem and then call refreshMetadata again. On end, some errors or a custom UI
 * action, goToNext either replays (loop mode) or calls syncPlaylist, which hands the queue to
 * MusicManager, starts BackgroundModeService and opens AudioPlayerActivity. A receiver registered
 * in onCreate and unregistered in onDestroy lets picture-in-picture actions pause or play.
 */
package unnamed

import app.adapter.HistoryVideoAdapter
import app.adapter.TrendingVideoAdapter
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.fragment.BaseFragment
import com.bumptech.glide.Glide
import com.music.findsong.FindSongApplication
import com.music.findsong.activity.AudioPlayerActivity
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.db.obj.YouTubeChannel
import com.music.findsong.service.BackgroundModeService
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.smart.music.tools.songfinder.R
import com.smart.music.tools.songfinder.databinding.FragmentPlayerBinding
import com.music.findsong.db.AppDatabase
import app.dialog.DialogDismissRunnable
import app.dialog.VideoMoreDialog
import events.FullscreenEvent
import util.TimeUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.library.AnalyticsLogger
import media.library.MusicManager
import app.network.YoutubeClient
import pip.PipAspectHelper
import playerui.CustomPlayerUi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.download.AppPreferences
import app.download.MediaControlActions
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

class PlayerFragment : BaseFragment(R.layout.fragment_player) {

    /**
     * Assigned in onCreateView; as a lateinit, any read before that throws instead of returning
     * null.
     */
    lateinit var binding: FragmentPlayerBinding
    /**
     * Current trending video; when non-null, refreshMetadata shows and loads it and syncPlaylist
     * places it in the queue.
     */
    @JvmField var trendingVideo: VideoTrendingYoutube? = null
    /**
     * Supplies the related list when not in trending mode and the queue that syncPlaylist builds
     * from its videos.
     */
    var localPlaylist: LocalPlaylistWithVideos? = null
    /**
     * Current playlist item; the service intent in syncPlaylist prefers its videoId over the
     * trending video's.
     */
    @JvmField var localPlaylistItem: LocalPlaylistItem? = null
    /**
     * Null until the player reports ready; every use goes through ?., so player calls made before
     * then are skipped.
     */
    @JvmField var youTubePlayer: YouTubePlayer? = null
    var customUi: CustomPlayerUi? = null
    /**
     * Told about expand and collapse when a MotionLayout transition completes.
     */
    @JvmField var playerCallback: PlayerCallback? = null
    var isExpanded = false
    var isFullScreen = false
    /**
     * Second control overlay on the same player; only ever placed in the fullscreen container.
     */
    var secondaryUi: CustomPlayerUi? = null
    /**
     * Set at each transition start together with endStateId and compared with the completed state,
     * so a completion at any other id changes nothing.
     */
    var startStateId = 0
    var endStateId = 0
    /**
     * Read in onViewCreated to choose the adapter, so it must be set before the view is created;
     * syncPlaylist reads it again to choose the queue source.
     */
    var isTrending: Boolean = false
    /**
     * Last state from the player; buildPipParams reads it to choose the play or pause action and
     * whether to set an aspect ratio.
     */
    @JvmField var playerState: PlayerState = PlayerState.UNKNOWN
    /**
     * Whole seconds of the current video, with -1 meaning unknown; e.g. a report of 83.7 stores
     * 83, which syncPlaylist sends as 83000 ms.
     */
    var savedPosition: Long = -1L
    /**
     * Assigned in onViewCreated before it is passed to the player view's initialize.
     */
    lateinit var youTubeListener: AbstractYouTubePlayerListener

    /**
     * Maps the received int to a ControlType by its request code and branches on that type's
     * declaration position: the first pauses, the second plays, later ones do nothing.
     */
    private val controlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent stops here; a missing extra yields 0, which is then matched against
            // the request codes like any other value.
            val action = intent?.getIntExtra("control_type", 0) ?: return

            // Throws when no control type has the received code
            when (ControlType.values().first { it.toRequestCode() == action }.ordinal) {
                0 -> {
                    youTubePlayer?.pause()
                }
                1 -> {
                    youTubePlayer?.play()
                }
            }
        }
    }

    /**
     * Registers in onCreate, so the receiver lives until onDestroy, longer than the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Register BroadcastReceiver for controls, not exported: only this app's PiP actions reach it
        val filter = IntentFilter(requireContext().packageName + ".media_control")
        // The flag-taking overload is used only from API 33 up; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context?.registerReceiver(controlReceiver, filter)
        }
    }

    /**
     * Callers shown always pass this fragment; the loop preference is read on every call, so
     * toggling it takes effect at the next end or action.
     */
    private fun goToNext(fragment: PlayerFragment) {
        // Loop mode waits 1900 ms and calls play on the current player without loading anything
        // else.
        if (AppPreferences.settings.getBoolean("mode_loop", false)) {
            fragment.uiScope.launch {
                delay(1900)
                val player = fragment.youTubePlayer
                player?.play()
            }
            return
        } else {
            // Otherwise waits 2000 ms off the main thread, then runs syncPlaylist on uiScope;
            // requireActivity throws if the fragment has left its activity by then.
            fragment.ioScope.launch {
                delay(2000)
                fragment.uiScope.launch {
                    syncPlaylist(fragment,
                        fragment.requireActivity()
                    )
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is not passed, so the inflated root is not attached here; the fragment
        // attaches the returned view itself.
        binding = FragmentPlayerBinding.inflate(layoutInflater)
        return binding.getRoot()
    }

    /**
     * From API 31 the activity's PiP params are replaced with ones built by
     * ApiBuilderHelpers.disableAutoEnter before the receiver registered in onCreate is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Both calls share one try, so an exception from the first skips the unregister; any
        // exception is printed and destruction goes on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                activity?.setPictureInPictureParams(
                    ApiBuilderHelpers.disableAutoEnter(PictureInPictureParams.Builder()).build()
                )
            }
            context?.unregisterReceiver(controlReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Entering PiP collapses the custom UI and leaving expands it again.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) {
            customUi?.setExpanded(false)
        } else {
            customUi?.setExpanded(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the player view follow this fragment's lifecycle events.
        lifecycle.addObserver(binding.youtubePlayerView)

        val fragment = this

        // Built here rather than in a field initializer because its callbacks touch binding, which
        // exists only after onCreateView.
        youTubeListener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // A ready callback arriving after the fragment has left its activity builds
                // nothing.
                if (fragment.activity == null) {
                    return
                }
                fragment.customUi = CustomPlayerUi(fragment.requireActivity(), youTubePlayer)
                fragment.customUi?.listener = object : CustomPlayerUi.ActionListener {
                    override fun onAction() {
                        fragment.goToNext(fragment)
                    }
                }

                fragment.secondaryUi = CustomPlayerUi(fragment.requireActivity(), youTubePlayer)
                fragment.secondaryUi?.listener = object : CustomPlayerUi.ActionListener {
                    override fun onAction() {
                        fragment.goToNext(fragment)
                    }
                }
                // Both overlays drive the same player; each gets its own listener objects, and the
                // fullscreen buttons on both are hidden.
                fragment.secondaryUi?.backButton
                    ?.setOnClickListener(TypedClickListener(youTubePlayer, 0))

                fragment.secondaryUi?.fullscreenButton?.visibility = View.GONE
                fragment.customUi?.fullscreenButton?.visibility = View.GONE

                fragment.secondaryUi?.setClickListener(ActionClickListener2(youTubePlayer, 0))

                fragment.customUi?.backButton
                    ?.setOnClickListener(AddToLibraryOrCloseClickListener(fragment, 2))

                // Only customUi is installed on the player view; secondaryUi is added in
                // onEnterFullscreen.
                fragment.customUi?.let {
                    fragment.binding.youtubePlayerView.setCustomPlayerUi(it.root)
                }

                fragment.customUi?.setClickListener(DispatchClickListener(youTubePlayer, 1))

                // Stored before refreshMetadata so that call's loadVideo and play reach the
                // player; the earlier call in onViewCreated found it null.
                fragment.youTubePlayer = youTubePlayer
                fragment.refreshMetadata()

                fragment.customUi?.touchView
                    ?.setOnTouchListener(TouchForwarder(fragment))
            }

            // The state is stored first because buildPipParams, called next, reads it.
            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
                fragment.playerState = state

                // Update PiP params to reflect new playing state
                if (fragment.isPipSupported()) {
                    fragment.activity?.setPictureInPictureParams(fragment.buildPipParams())
                }

                // PAUSED shows the play icon, ENDED clears the position and advances, and every
                // other state, including buffering and unknown, shows the pause icon.
                when (state) {
                    PlayerState.PAUSED -> {
                        fragment.binding.playImageView.setImageResource(R.drawable.ic_play)
                    }
                    PlayerState.ENDED -> {
                        fragment.savedPosition = -1L
                        fragment.goToNext(fragment)
                    }
                    else -> {
                        try {
                            fragment.binding.playImageView.setImageResource(R.drawable.exo_icon_pause)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                // Truncates toward zero, so 12.9 becomes 12.
                fragment.savedPosition = second.toLong()
            }

            override fun onError(
                youTubePlayer: YouTubePlayer,
                error: PlayerError
            ) {
                // Only these two errors advance to the next video; every error clears the saved
                // position.
                if (error == PlayerError.VIDEO_NOT_FOUND || error == PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER) {
                    fragment.goToNext(fragment)
                }
                fragment.savedPosition = -1L
            }
        }

        val fullscreenListener = object : FullscreenListener {
            // Hides the normal player view, shows the container with the library's fullscreen view
            // and then the secondaryUi root, forces landscape and posts FullscreenEvent(true) on
            // the default EventBus.
            override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
                fragment.isFullScreen = true

                fragment.binding.youtubePlayerView.visibility = View.GONE
                fragment.binding.fullScreenViewContainer.visibility = View.VISIBLE
                fragment.binding.fullScreenViewContainer.addView(fullscreenView)

                fragment.binding.fullScreenViewContainer.addView(
                    fragment.secondaryUi?.root
                )

                fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                EventBus.getDefault().post(FullscreenEvent(true))
            }

            override fun onExitFullscreen() {
                fragment.isFullScreen = false
                fragment.binding.fullScreenViewContainer.visibility = View.GONE
                // Detaches both the fullscreen view and the secondaryUi root; adding a view that
                // still has a parent throws, so the next onEnterFullscreen depends on this.
                fragment.binding.fullScreenViewContainer.removeAllViews()
                fragment.binding.youtubePlayerView.visibility = View.VISIBLE
                fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                EventBus.getDefault().post(FullscreenEvent(false))
            }
        }

        fragment.binding.youtubePlayerView.addFullscreenListener(fullscreenListener)
        // AddToLibraryOrCloseClickListener serves addTo with 0, closeImageView with 1 and
        // customUi's back button with 2, told apart only by that integer; the other listener
        // classes are shared in the same way.
        binding.share.setOnClickListener(PlayerOptionsClickListener(fragment, 0))
        
        binding.like.setOnClickListener(FavoriteOrPlayClickListener(fragment, 0))
        
        binding.addTo.setOnClickListener(AddToLibraryOrCloseClickListener(fragment, 0))
        
        binding.popUp.setOnClickListener(DispatchClickListener(fragment, 0))

        FindSongApplication.getInstance()
        // The background button is shown only when isLanguageSupported returns true.
        val isSupported = FindSongApplication.isLanguageSupported()
        binding.background.isVisible = isSupported
        
        binding.background.setOnClickListener(ClickHandler(fragment, 0))

        // Sets the loop button icon from the saved preference before any toggle.
        fragment.updateLoopIcon()
        
        binding.modeLoop.setOnClickListener(PlayerOptionsClickListener(fragment, 1))

        binding.playImageView.setOnClickListener(FavoriteOrPlayClickListener(fragment, 1))

        binding.closeImageView.setOnClickListener(AddToLibraryOrCloseClickListener(fragment, 1))

        val transitionListener = object : androidx.constraintlayout.motion.widget.MotionLayout.TransitionListener {
            override fun onTransitionChange(motionLayout: androidx.constraintlayout.motion.widget.MotionLayout?, startId: Int, endId: Int, progress: Float) {}
            override fun onTransitionTrigger(motionLayout: androidx.constraintlayout.motion.widget.MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
            // Reaching the end state marks the screen expanded, collapses the custom UI and
            // notifies the callback; reaching the start state does the reverse.
            override fun onTransitionCompleted(motionLayout: androidx.constraintlayout.motion.widget.MotionLayout?, currentId: Int) {
                if (currentId == fragment.endStateId) {
                    fragment.isExpanded = true
                    fragment.customUi?.setExpanded(false)
                    fragment.playerCallback?.onExpanded()
                } else if (currentId == fragment.startStateId) {
                    fragment.isExpanded = false
                    fragment.playerCallback?.onCollapsed()
                    fragment.customUi?.setExpanded(true)
                }
            }
            override fun onTransitionStarted(motionLayout: androidx.constraintlayout.motion.widget.MotionLayout?, startId: Int, endId: Int) {
                fragment.startStateId = startId
                fragment.endStateId = endId
            }
        }
        binding.root.addTransitionListener(transitionListener)

        // disable web ui
        val options: IFramePlayerOptions =
            IFramePlayerOptions
                .Builder()
                .fullscreen(0)
                .controls(0)
                .build()

        // The second argument lets the library handle network events; the listener's onReady fires
        // later, not during this call.
        binding.youtubePlayerView.initialize(youTubeListener, true, options)

        // Runs before the player is ready, so it sets texts, fetches channel info and checks the
        // like state but loads no video; onReady calls it again.
        refreshMetadata()

        binding.relatedRecView.setLayoutManager(LinearLayoutManager(context))

        // In playlist mode with a null localPlaylist no adapter is set and the list stays empty.
        if (!isTrending) {
            val playlist = localPlaylist
            if (playlist != null) {
                val adapter = HistoryVideoAdapter(object : HistoryVideoAdapter.HistoryVideoListener {
                    override fun onItemClick(item: LocalPlaylistItem) {
                        VideoMoreDialog.showVideoMenu(
                            requireActivity(),
                            item,
                            isTrending,
                            PlaylistItemClickListener(fragment, item, 0),
                            ActionClickListener(0, fragment, item)
                        )
                    }
                    // The item passed here becomes the current one and is loaded through
                    // refreshMetadata.
                    override fun onItemDelete(item: LocalPlaylistItem) {
                        fragment.localPlaylistItem = item
                        fragment.refreshMetadata()
                    }
                })
                binding.relatedRecView.setAdapter(adapter)
                // A fresh mutable copy, so changes to the adapter list do not reach
                // playlist.videos.
                adapter.items = playlist.videos.toMutableList()
                adapter.notifyDataSetChanged()
            }
        } else {

            // The list stays empty until the trending request succeeds; a failure, an unsuccessful
            // response or a null body leaves it empty.
            val adapter = TrendingVideoAdapter(object : TrendingVideoAdapter.TrendingVideoAdapterListener {
                override fun onVideoClick(video: VideoTrendingYoutube) {
                    fragment.trendingVideo = video
                    fragment.refreshMetadata()
                }

                // When isTrending is true the video is converted to a playlist item for the menu;
                // otherwise the menu is for localPlaylistItem and nothing opens if that is null.
                override fun onMoreClick(youtube: VideoTrendingYoutube) {
                    if (fragment.isTrending) {
                        val item = PlaylistItemUtils.toLocalPlaylistItem(youtube)
                        VideoMoreDialog.showVideoMenu(
                            fragment.requireActivity(),
                            item,
                            fragment.isTrending,
                            ActionClickListener3(
                                0,
                                fragment,
                                youtube
                            ),
                            EmptyClickListener(0)
                        )
                    } else {
                        val localItem =
                            fragment.localPlaylistItem
                        if (localItem != null) {
                            VideoMoreDialog.showVideoMenu(
                                fragment.requireActivity(),
                                localItem,
                                fragment.isTrending,
                                PlaylistActionClickListener(
                                    0,
                                    fragment,
                                    localItem
                                ),
                                PlaylistItemClickListener(
                                    fragment,
                                    localItem,
                                    1
                                )
                            )
                        }
                    }
                }
            })
            fragment.binding.relatedRecView.setAdapter(adapter)
            YoutubeClient.fetchTrending(object :
                Callback<List<VideoTrendingYoutube>> {
                override fun onFailure(
                    call: Call<List<VideoTrendingYoutube>>,
                    t: Throwable
                ) {
                }

                override fun onResponse(
                    call: Call<List<VideoTrendingYoutube>>,
                    response: Response<List<VideoTrendingYoutube>>
                ) {
                    if (response.isSuccessful()) {
                        val body: List<VideoTrendingYoutube>? = response.body()
                        if (body != null) {
                            // The body is copied into a new ArrayList before it replaces the
                            // adapter items.
                            val arrayList = ArrayList<VideoTrendingYoutube>()
                            for (youtube in body) {
                                arrayList.add(youtube)
                            }
                            adapter.items = arrayList
                            adapter
                                .notifyDataSetChanged()
                        }
                    }
                }
            })
        }

        // Logged once per view creation.
        AnalyticsLogger.logEvent("open_video_youtube", "open_video_youtube", "open_video_youtube")
    }

    /**
     * The trending branch runs first and the playlist branch after it, so when both trendingVideo
     * and a localPlaylist item are set, the playlist item's texts and video win.
     */
    fun refreshMetadata() {
        var string: String
        val fragment = this

        val video = fragment.trendingVideo
        if (video != null) {
            fragment.binding.playerTitle.setText(video.title)
            fragment.binding.playerChannelName.setText(video.author)
            fragment.binding.titleTextView.setText(video.title)

            val viewCount = video.viewCount

            val view = fragment.binding.playerViewsInfo
            string = fragment.getString(
                R.string.normal_views,
                if (viewCount == 0L) "N/A" else TimeUtils.formatCount(viewCount),
                video.publishedText
            )
            view.setText(string)

            // Channel info arrives asynchronously; it is applied only if the fragment still has a
            // context, and a failure leaves the old avatar and count.
            YoutubeClient.fetchChannelInfo(video.authorId, object : Callback<YouTubeChannel> {
                override fun onFailure(call: Call<YouTubeChannel>, t: Throwable) {}
                override fun onResponse(
                    call: Call<YouTubeChannel>,
                    response: Response<YouTubeChannel>
                ) {
                    if (response.isSuccessful()) {
                        val body = response.body()
                        if (body != null) {
                            val channel = body
                            val file = fragment.context
                            if (file != null) {
                                val url = PlaylistItemUtils.avatarOf(channel)
                                Glide.with(file).load(url)
                                    .into(fragment.binding.playerChannelImage)
                                fragment.binding.playerChannelSubCount.setText(
                                    fragment.getString(
                                        R.string.subscribers,
                                        TimeUtils.formatCount(channel.subscriberCount)
                                    )
                                )
                            }
                        }
                    }
                }
            })
            fragment.updateLikeState(PlaylistItemUtils.toLocalPlaylistItem(video))
        }

        val video2 = fragment.trendingVideo
        if (video2 != null) {
            val player = fragment.youTubePlayer
            // Each refresh starts the video at 0; savedPosition is not applied here.
            player?.loadVideo(video2.videoId, 0.0f)
            val player2 = fragment.youTubePlayer
            player2?.play()
        }

        val playlist = fragment.localPlaylist
        if (playlist != null) {
            val currentItem = fragment.localPlaylistItem
            if (currentItem != null) {
                fragment.binding.playerTitle.setText(currentItem.title)
                fragment.binding.playerChannelName.setText(currentItem.uploader)
                // In playlist mode the views line shows the item's duration.
                fragment.binding.playerViewsInfo.setText(currentItem.duration)
                fragment.binding.titleTextView.setText(currentItem.title)

                val avatarUrl = currentItem.uploaderAvatar
                // The lookup is made with currentItem.uploaderAvatar, where the trending branch
                // passes authorId.
                YoutubeClient.fetchChannelInfo(avatarUrl, object : Callback<YouTubeChannel> {
                    override fun onFailure(call: Call<YouTubeChannel>, t: Throwable) {}
                    override fun onResponse(
                        call: Call<YouTubeChannel>,
                        response: Response<YouTubeChannel>
                    ) {
                        if (response.isSuccessful()) {
                            val body = response.body()
                            if (body != null) {
                                val channel = body
                                val file = fragment.context
                                if (file != null) {
                                    val url = PlaylistItemUtils.avatarOf(channel)
                                    Glide.with(file).load(url)
                                        .into(fragment.binding.playerChannelImage)
                                    fragment.binding.playerChannelSubCount.setText(
                                        fragment.getString(
                                            R.string.subscribers,
                                            TimeUtils.formatCount(
                                                channel.subscriberCount
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                })

                val player = fragment.youTubePlayer
                player?.loadVideo(currentItem.videoId, 0.0f)
                val player2 = fragment.youTubePlayer
                player2?.play()
                fragment.updateLikeState(currentItem)
            }
        }
    }

    /**
     * The icon goes in the top slot; any other drawables on the button are cleared by passing
     * null.
     */
    fun updateLoopIcon() {
        if (AppPreferences.settings.getBoolean("mode_loop", false)) {
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_repeat_one, null)
            binding.modeLoop.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        } else {
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_repeat, null)
            binding.modeLoop.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        }
    }

    /**
     * Runs the database reads on ioScope and posts any icon change to uiScope.
     */
    fun updateLikeState(currentItem: LocalPlaylistItem) {
        ioScope.launch {
            val likes = AppDatabase.getInstance().localPlaylistsDao().getAllPlaylistsOnce()
            // With no playlist the icon is left as it is.
            if (likes == null) {
                return@launch
            }
            // Only the first row for that id is checked; with none, the icon stays unchanged.
            val withVideos = AppDatabase.getInstance().localPlaylistsDao().getPlaylistWithVideos(likes.id).firstOrNull()

            if (withVideos != null) {
                val isFavorite = withVideos.videos.any { it.videoId == currentItem.videoId }
                // A match sets liked; no match clears it only when currently liked, so an unliked
                // icon is not set again.
                if (isFavorite) {
                    uiScope.launch {
                        binding.likeIconView.setLiked(true)
                    }
                } else if (binding.likeIconView.isLiked) {
                    uiScope.launch {
                        binding.likeIconView.setLiked(false)
                    }
                }
            }
        }
    }

    /**
     * Called only after isPipSupported, which requires API 26, the level that
     * PictureInPictureParams needs.
     */
    fun buildPipParams(): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
            .setActions(MediaControlActions.buildMediaActions(requireActivity(), playerState == PlayerState.PLAYING))

        // From API 31 the builder is also passed through PlaybackBuilderHelpers.enableAutoEnter.
        if (Build.VERSION.SDK_INT >= 31) {
            PlaybackBuilderHelpers.enableAutoEnter(builder)
        }

        // The aspect ratio comes from the player view's current width and height and is set only
        // while playing.
        if (playerState == PlayerState.PLAYING) {
            PipAspectHelper.setAspectRatio(builder, binding.youtubePlayerView.width, binding.youtubePlayerView.height)
        }
        
        return builder.build()
    }

    /**
     * Launched on uiScope from goToNext; its delay suspends the coroutine without blocking the
     * main thread.
     */
    suspend fun syncPlaylist(fragment: PlayerFragment, activity: FragmentActivity) {
        // Send items as playlist queue to background audio player
        if (fragment.isTrending) {
            val trendingAdapter = fragment.binding.relatedRecView.getAdapter() as? TrendingVideoAdapter
            if (trendingAdapter != null) {
                val items = trendingAdapter.items
                val mediaList = items.map { TimeUtils.toMediaItem(it) }.toMutableList()

                val current = fragment.trendingVideo
                if (current != null) {
                    val currentMedia = TimeUtils.toMediaItem(current)
                    // The current video is matched by videoId; e.g. a queue of a, b, c with
                    // current b puts b's converted item at index 1, keeping the order.
                    val currentIndex = mediaList.indexOfFirst { it.videoId == currentMedia.videoId }
                    if (currentIndex >= 0) {
                        mediaList[currentIndex] = currentMedia
                    } else {
                        // When the current video is missing from the list (index -1), or the
                        // list is empty, it goes in front of the list.
                        mediaList.add(0, currentMedia)
                    }
                    
                    // With a null current video MusicManager is left untouched, yet the service
                    // below is still started.
                    MusicManager.setPlaylist(mediaList)
                    MusicManager.setCurrentItem(currentMedia)
                }
            }
        } else {
            val playlist = fragment.localPlaylist
            if (playlist != null) {
                val items = playlist.videos
                // Same replace-or-insert rule as the trending branch, applied to the playlist's
                // videos.
                val mediaList = items.map { TimeUtils.toMediaItem(it) }.toMutableList()
                
                val current = fragment.localPlaylistItem
                if (current != null) {
                    val currentMedia = TimeUtils.toMediaItem(current)
                    val currentIndex = mediaList.indexOfFirst { it.videoId == currentMedia.videoId }
                    if (currentIndex >= 0) {
                        mediaList[currentIndex] = currentMedia
                    } else {
                        mediaList.add(0, currentMedia)
                    }

                    MusicManager.setPlaylist(mediaList)
                    MusicManager.setCurrentItem(currentMedia)
                }
            }
        }

        fragment.uiScope.launch {
            val context = activity
            val serviceIntent = Intent(context, BackgroundModeService::class.java).apply {
                putExtra("isRebind", false)
                // The playlist item in playlist mode, the trending video otherwise.
                putExtra("videoId", fragment.localPlaylistItem?.videoId ?: fragment.trendingVideo?.videoId)
                // The saved position is in whole seconds and the service seeks in ms; -1 means
                // none is known, so the service is then told to start at 0.
                putExtra("position", if (fragment.savedPosition > -1) fragment.savedPosition * 1000 else 0L)
                // Marks the queue given to MusicManager above as the one to keep.
                putExtra("keepQueue", true)
            }
            context.startService(serviceIntent)
        }

        // Two seconds after starting the service, the dialog runnable is posted, the player paused
        // and the audio screen opened.
        delay(2000)
        fragment.uiScope.launch {
            // A new DialogDismissRunnable is posted to the main looper.
            Handler(Looper.getMainLooper()).post(DialogDismissRunnable())
            
            // Pause the player
            val player = fragment.youTubePlayer
            player?.pause()

            fragment.startActivity(
                Intent(
                    fragment.context,
                    AudioPlayerActivity::class.java
                )
            )
            AnalyticsLogger.logEvent(
                "event_music_background_from_player",
                "event_music_background_from_player",
                "event_music_background_from_player"
            )
        }
    }

    /**
     * onCollapsed and onExpanded are called when a MotionLayout transition completes at its start
     * or end state.
     */
    interface PlayerCallback {
        fun onAttached(fragment: PlayerFragment)

        fun onCollapsed()

        fun onExpanded()
    }
    /**
     * False below API 26, when the fragment has no activity, or when the device lacks the
     * picture-in-picture feature.
     */
    fun isPipSupported(): Boolean {
        val pm = activity?.getPackageManager()
        return Build.VERSION.SDK_INT >= 26
                && pm != null
                && pm
            .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

}
