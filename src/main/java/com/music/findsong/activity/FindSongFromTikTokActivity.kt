/*
 * Plays a video described by a JSON extra, binds a song-finding service and lists the songs that
 * service returns. createContent builds the view binding that onCreate, the search callbacks and
 * the ad calls all read. onCreate starts playback and binds the service. onReady and
 * onServiceConnected each call callToFind, and the search starts on the second call. The search
 * result, or an error, switches between the loading, list and no-result views. The two nested
 * download listeners publish the downloaded file to the media store and show a success dialog, and
 * onDestroy unbinds the service and deletes the two cache files.
 */
package com.music.findsong.activity

import app.adapter.HistoryVideoAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.MultiActionClickListener
import app.listeners2.PlayerActivity
import com.google.android.exoplayer2.MediaItem
import callback.FindSongCallback
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.model.TiktokVideoInfo
import com.music.findsong.service.FindSongService
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import databinding.ActivityFindFromTiktokBinding
import app.dialog.TaskResultDialogFragment
import app.dialog.VideoMoreDialog
import app.download.DownloadHelper
import media.library.AnalyticsLogger
import media.library.MediaStoreHelper
import kotlinx.coroutines.launch
import com.google.gson.Gson
import unnamed.ActionClickListener
import unnamed.ActionClickListener2
import unnamed.ActionClickListener3
import unnamed.PlaylistItemUtils as BindingUtils
import unnamed.ClickHandler
import unnamed.PlaylistActionClickListener
import unnamed.TypedClickListener
import util.TimeUtils
import java.io.File

class FindSongFromTikTokActivity : PlayerActivity() {
    /**
     * Assigned only in createContent, after every required view has been found; because it is
     * lateinit, reading it before that throws.
     */
    lateinit var binding: ActivityFindFromTiktokBinding
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; callToFind
     * reaches it through a safe call, so while it is null no search starts.
     */
    private var findSongService: FindSongService? = null

    /**
     * Counts calls to callToFind, from onReady and from onServiceConnected; it is never reset, so
     * every call after the second starts another search.
     */
    private var readyCount = 0

    /**
     * Latest search result, replaced on every onDone, even by null; onItemDelete needs its
     * playlist id and does nothing while it is null.
     */
    @JvmField var playlist: LocalPlaylistWithVideos? = null


    override fun createContent(): View {
        val inflate = layoutInflater.inflate(R.layout.activity_find_from_tiktok, null, false)
        // Every required child view must be present; the first missing one is reported by its resource name.
        var missingId = R.id.container_loading
        // A null lookup leaves this block early, and only a full pass reaches return root. For
        // example, if tv_save_video is absent, missingId already holds R.id.tv_save_video and the
        // exception names it.
        run {
            val containerLoading = BindingUtils.findChildViewById(R.id.container_loading, inflate) as LinearLayout?
                ?: return@run
            missingId = R.id.container_no_result
            val containerNoResult = BindingUtils.findChildViewById(R.id.container_no_result, inflate) as LinearLayout?
                ?: return@run
            missingId = R.id.exoplayer
            // exoplayer, iv_success, linLayout, player_controller, player_scrollView and
            // player_title_layout are only checked for presence and are not passed to the binding;
            // onCreate looks up exoplayer again by ID.
            BindingUtils.findChildViewById(R.id.exoplayer, inflate) as StyledPlayerView? ?: return@run
            missingId = R.id.iv_success
            BindingUtils.findChildViewById(R.id.iv_success, inflate) as LottieAnimationView? ?: return@run
            missingId = R.id.layout_ads_banner
            val layoutAdsBanner = BindingUtils.findChildViewById(R.id.layout_ads_banner, inflate) as FrameLayout?
                ?: return@run
            missingId = R.id.layout_ads_native
            val layoutAdsNative = BindingUtils.findChildViewById(R.id.layout_ads_native, inflate) as FrameLayout?
                ?: return@run
            missingId = R.id.linLayout
            BindingUtils.findChildViewById(R.id.linLayout, inflate) as LinearLayout? ?: return@run
            missingId = R.id.player_controller
            BindingUtils.findChildViewById(R.id.player_controller, inflate) as LinearLayout? ?: return@run
            missingId = R.id.player_scrollView
            BindingUtils.findChildViewById(R.id.player_scrollView, inflate) as ScrollView? ?: return@run
            missingId = R.id.player_title
            val playerTitle = BindingUtils.findChildViewById(R.id.player_title, inflate) as TextView?
                ?: return@run
            missingId = R.id.player_title_layout
            BindingUtils.findChildViewById(R.id.player_title_layout, inflate) as LinearLayout? ?: return@run
            missingId = R.id.player_views_info
            val playerViewsInfo = BindingUtils.findChildViewById(R.id.player_views_info, inflate) as TextView?
                ?: return@run
            missingId = R.id.related_rec_view
            val relatedRecView = BindingUtils.findChildViewById(R.id.related_rec_view, inflate) as RecyclerView?
                ?: return@run
            missingId = R.id.share
            val share = BindingUtils.findChildViewById(R.id.share, inflate) as TextView?
                ?: return@run
            missingId = R.id.tv_save_audio
            val tvSaveAudio = BindingUtils.findChildViewById(R.id.tv_save_audio, inflate) as TextView?
                ?: return@run
            missingId = R.id.tv_save_video
            val tvSaveVideo = BindingUtils.findChildViewById(R.id.tv_save_video, inflate) as TextView?
                ?: return@run
            missingId = R.id.tv_try_again
            val tvTryAgain = BindingUtils.findChildViewById(R.id.tv_try_again, inflate) as TextView?
                ?: return@run
            // Unchecked cast, so the layout's root element must be a ConstraintLayout.
            val root = inflate as ConstraintLayout
            binding = ActivityFindFromTiktokBinding(
                root,
                containerLoading,
                containerNoResult,
                layoutAdsBanner,
                layoutAdsNative,
                playerTitle,
                playerViewsInfo,
                relatedRecView,
                share,
                tvSaveAudio,
                tvSaveVideo,
                tvTryAgain
            )
            return root
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(missingId))
    }

    override fun getTitleText(): String {
        return getString(R.string.find_from_video)
    }

    override fun shouldReturnToMain(): Boolean {
        return true
    }

    override fun onReady() {
        intent?.let {
            // Optional extra. With a path the text reads duration, a bullet, then file size;
            // without one it shows only the duration.
            val videoPath = intent.getStringExtra("file_path")
            val video = videoPath?.let { it1 -> File(it1) }
            if (video != null) {
                // File.length returns 0 for a missing file, so a path that no longer exists still
                // shows a size of zero.
                val size = video.length()
                binding.playerViewsInfo.text =
                    TimeUtils.formatDuration(player.duration) + " \u2022 " + TimeUtils.formatSize(size)
            } else {
                binding.playerViewsInfo.text = TimeUtils.formatDuration(player.duration)
            }
        }

        callToFind()
    }

    // Starts the search only once both the player and the service are ready.
    fun callToFind() {
        readyCount++

        if (readyCount < 2) return
        binding.containerLoading.visibility = View.VISIBLE
        binding.relatedRecView.visibility = View.GONE
        binding.containerNoResult.visibility = View.GONE
        // Both callbacks apply their view changes through mainScope.launch rather than touching
        // the views directly.
        findSongService?.findSong(object : FindSongCallback {
            override fun onDone(playlist: LocalPlaylistWithVideos?) {
                mainScope.launch {
                    binding.containerLoading.visibility = View.GONE
                    binding.relatedRecView.visibility = View.VISIBLE
                    binding.containerNoResult.visibility = View.GONE
                    this@FindSongFromTikTokActivity.playlist = playlist
                    // A null result still shows the list view and keeps the old items; only a
                    // non-null result replaces them with a mutable copy of its videos.
                    playlist?.let {
                        adapter.items = it.videos.toMutableList()
                        // The whole item list was swapped, so every row is redrawn.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            override fun onError() {
                mainScope.launch {
                    binding.containerLoading.visibility = View.GONE
                    binding.relatedRecView.visibility = View.GONE
                    binding.containerNoResult.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        isTaskRoot
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(intent != null){
            val gson = Gson()
            // The extra holds TiktokVideoInfo as JSON; its url becomes the title and its wm
            // becomes the playback source.
            val tiktokInfoJson = intent.extras?.getString("tag_tiktok_info")
            val tiktokVideoInfo = gson.fromJson(tiktokInfoJson, TiktokVideoInfo::class.java)
            binding.playerTitle.text = tiktokVideoInfo.url
            // Playback and the service binding happen only when wm is set; without wm,
            // onServiceConnected never supplies its call to callToFind.
            tiktokVideoInfo.wm?.let { wm ->
                player.setMediaItem(MediaItem.fromUri(Uri.parse(wm)))
                player.prepare()
                findViewById<StyledPlayerView>(R.id.exoplayer)!!.player = player
                player.playWhenReady = true

                val intent1 = Intent(this, FindSongService::class.java)
                // BIND_AUTO_CREATE creates the service if it is not running; serviceConnection
                // then receives the binder.
                bindService(intent1, serviceConnection, Context.BIND_AUTO_CREATE)
            }

            // Each button's listener gets the parsed video info or this activity, plus the integer
            // shown.
            binding.tvSaveAudio.setOnClickListener(MultiActionClickListener(0,tiktokVideoInfo,this))
            binding.tvSaveVideo.setOnClickListener(ActionClickListener(2,tiktokVideoInfo,this))
            binding.share.setOnClickListener(TypedClickListener(tiktokVideoInfo,4))

            binding.tvTryAgain.setOnClickListener(ActionClickListener2(this,8))

        }
        // adapter is declared further down, but as a property initializer it already exists when
        // onCreate runs.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        binding.relatedRecView.layoutManager = layoutManager
        binding.relatedRecView.adapter = adapter

        // A full-screen ad is cached, and the native and banner ads go into containers from the
        // binding, which must already be assigned.
        AdManager.getInstance().loadToCache(this, "full")
        AdManager.getInstance().show(this, "native_tiktok_find", binding.layoutAdsNative, NativeSize.Small)
        AdManager.getInstance().show(this, "banner_find_tiktok", binding.layoutAdsBanner)
        AnalyticsLogger.logEvent("open_find_tiktok","open_find_tiktok","open_find_tiktok")
    }

    private val adapter = HistoryVideoAdapter(object : HistoryVideoAdapter.HistoryVideoListener {
        // Opens the item menu with a playlist action listener and a multi-action listener, both
        // built for this item.
        override fun onItemClick(item: LocalPlaylistItem) {
            VideoMoreDialog.showVideoMenu(
                this@FindSongFromTikTokActivity,
                item,
                false,
                PlaylistActionClickListener(2,this@FindSongFromTikTokActivity,item),
                MultiActionClickListener(this@FindSongFromTikTokActivity,item)
            )
        }

        override fun onItemDelete(item: LocalPlaylistItem) {
            // Opens MainActivity with the playlist and video ids and then closes this screen;
            // nothing happens while playlist is null.
            playlist?.let {
                val intent = Intent(this@FindSongFromTikTokActivity, MainActivity::class.java)
                intent.action = "action_open_video_play_list"
                intent.putExtra("tag_id_play_list", it.playlist.id)
                intent.putExtra("tag_id_video", item.id)
                startActivity(intent)
                finish()
            }
        }
    })

    override fun onDestroy() {
        super.onDestroy()
        // unbindService throws IllegalArgumentException for a connection that was never bound,
        // which is the case when wm was missing; the catch lets the file cleanup still run.
        try {
            unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If nothing read audioFile before, this read runs its lazy initializer, which creates the
        // folder and picks a fresh timestamped name, so exists() is then false; the same holds for
        // videoFile.
        if (audioFile.exists()) {
            audioFile.delete()
        }
        if (videoFile.exists()) {
            videoFile.delete()
        }
    }

    /**
     * The path is fixed on first access as cacheDir/cache/find_song_ followed by the current
     * milliseconds and .mp4; the folder is created if it is absent.
     */
    private val videoFile by lazy {
        var parentFile = File(cacheDir.absolutePath + "/cache")
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        File(parentFile.absolutePath, "find_song_${System.currentTimeMillis()}.mp4")
    }

    private val audioFile by lazy {
        var parentFile = File(cacheDir.absolutePath + "/cache")
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        File(parentFile.absolutePath, "find_song_${System.currentTimeMillis()}.mp3")
    }


    companion object {
        /**
         * Index passed to publishToMediaStore by SaveToFileCallback.
         */
        const val DEFAULT_INDEX = 0
    }


    /**
     * Download listener that publishes the file with index 1, then shows a success dialog whose
     * action is built from the returned uri, which may be null.
     */
    class ShareFileCallback(
        private val activity: FindSongFromTikTokActivity,
        private val file: File,
    ) : DownloadHelper.DownloadResultListener {

        override fun onSuccess(uri: Uri?) {
            MediaStoreHelper.publishToMediaStore(activity, file, 1)
            TaskResultDialogFragment().apply {
                hostActivity = this@ShareFileCallback.activity
                actionListener = ActionClickListener3(2, this@ShareFileCallback.activity, uri)
                title = this@ShareFileCallback.activity.getString(R.string.success)
                resultType = 2
                message = this@ShareFileCallback.activity.getString(R.string.open)
            }.showFragment()
        }
    }

    /**
     * Same flow as ShareFileCallback, except it publishes with DEFAULT_INDEX and builds the dialog
     * action from ClickHandler with 4, without the uri.
     */
    class SaveToFileCallback(
        private val activity: FindSongFromTikTokActivity,
        private val file: File,
    ) : DownloadHelper.DownloadResultListener {
        override fun onSuccess(uri: Uri?) {
            MediaStoreHelper.publishToMediaStore(activity, file, DEFAULT_INDEX)
            TaskResultDialogFragment().apply {
                hostActivity = this@SaveToFileCallback.activity
                actionListener = ClickHandler(this@SaveToFileCallback.activity, 4)
                title = this@SaveToFileCallback.activity.getString(R.string.success)
                resultType = 2
                message = this@SaveToFileCallback.activity.getString(R.string.open)
            }.showFragment()
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // Safe cast: any other binder type leaves the service null, yet callToFind is still
            // counted.
            findSongService = (iBinder as? FindSongService.LocalBinder)?.service
            this@FindSongFromTikTokActivity.callToFind()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // readyCount is not lowered here, so after a reconnect the next callToFind starts a
            // search straight away.
            findSongService = null
        }
    }
}
