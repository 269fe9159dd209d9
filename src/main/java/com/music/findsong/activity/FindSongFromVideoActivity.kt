/*
 * Plays the video whose path arrives in the intent and binds to FindSongService. Once both the
 * player and the service are ready, it asks the service to find the song and then lists the
 * matching playlist videos or shows a no-result panel. Readiness is counted in readyCount:
 * onServiceConnected and onReady each call callToFind. The convert button copies the video into
 * the cache, runs FFmpeg to extract an mp3, copies that to a new recording path and publishes it,
 * with dialogs for progress and result. createContent builds the binding that everything else
 * reads, and onDestroy unbinds the service and deletes the cached files.
 */
package com.music.findsong.activity

import app.adapter.HistoryVideoAdapter
import android.content.ComponentName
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
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.PlayerActivity
import callback.FindSongCallback
import com.airbnb.lottie.LottieAnimationView
import com.coder.ffmpeg.call.IFFmpegCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.music.findsong.FindSongApplication
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.service.FindSongService
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import databinding.FindSongFromVideoBinding
import app.dialog.ProgressDialog
import app.dialog.TaskResultDialogFragment
import app.dialog.VideoMoreDialog
import util.TimeUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import media.library.AnalyticsLogger
import media.library.FilePaths
import media.library.FileUtils
import media.library.MediaStoreHelper
import java.io.File
import unnamed.ActionClickListener
import unnamed.ActionClickListener2
import unnamed.ActionClickListener3

/**
 * Screen built on PlayerActivity that overrides its title, content and onReady hooks and adds the
 * song search and the audio convert.
 */
class FindSongFromVideoActivity : PlayerActivity() {
    /**
     * Assigned in createContent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FindSongFromVideoBinding
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; callToFind calls it
     * through ?. so a missing service means no search request is sent.
     */
    private var service: FindSongService? = null
    /**
     * Cached copy of the input video that FFmpeg reads. Being lazy, its timestamped name is fixed
     * at first access and reused by every later convert on this screen; first access also creates
     * the cache folder.
     */
    private val mp4File: File by lazy {
        val rs = File("${cacheDir.absolutePath}/cache")
        if (!rs.exists()) rs.mkdirs()
        File(rs.absolutePath, "find_song_${System.currentTimeMillis()}.mp4")
    }
    /**
     * FFmpeg output, built by the same folder rule as mp4File and deleted with it in onDestroy.
     */
    private val mp3File: File by lazy {
        val rs = File("${cacheDir.absolutePath}/cache")
        if (!rs.exists()) rs.mkdirs()
        File(rs.absolutePath, "find_song_${System.currentTimeMillis()}.mp3")
    }
    /**
     * Counts calls to callToFind; the search needs two, one from the service connection and one
     * from onReady, which may arrive in either order.
     */
    private var readyCount = 0
    /**
     * Latest search result; onItemDelete needs its playlist id and does nothing while it is null.
     */
    var playlistWithVideos: LocalPlaylistWithVideos? = null

    private val adapter = HistoryVideoAdapter(object : HistoryVideoAdapter.HistoryVideoListener {
        override fun onItemClick(item: LocalPlaylistItem) {
            // Both menu listeners are built with code 3, this screen as host and the tapped item.
            VideoMoreDialog.showVideoMenu(
                this@FindSongFromVideoActivity,
                item,
                false,
                ActionClickListener(3, this@FindSongFromVideoActivity, item),
                ActionClickListener3(3, this@FindSongFromVideoActivity, item)
            )
        }

        override fun onItemDelete(item: LocalPlaylistItem) {
            // Rather than deleting here, it hands the playlist id and video id to MainActivity's
            // action_open_video_play_list intent and closes this screen.
            playlistWithVideos?.let {
                val resultIntent = Intent(this@FindSongFromVideoActivity, MainActivity::class.java)
                resultIntent.action = "action_open_video_play_list"
                resultIntent.putExtra("tag_id_play_list", it.playlist.id)
                resultIntent.putExtra("tag_id_video", item.id)
                resultIntent.putExtra("is_done_from_find", true)
                startActivity(resultIntent)
                finish()
            }
        }
    })

    private val serviceConn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, iBinder: IBinder) {
            // The as? cast yields null for any other binder type, which leaves service null.
            val binder = iBinder as? FindSongService.LocalBinder
            service = binder?.service
            // This is one of the two readiness signals callToFind waits for.
            callToFind()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only drops the reference; no new search is started.
            service = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is read below, so createContent, which assigns it, must already have run by this
        // point.
        super.onCreate(savedInstanceState)
        if (intent != null) {
            val videoPath = intent.getStringExtra("file_path")
            setTitle(videoPath)
            val mediaSource = MediaItem.fromUri(Uri.parse(videoPath))
            player.setMediaItem(mediaSource)
            player.prepare()
            // The microphone hears the video while it plays in the screen's player view.
            findViewById<StyledPlayerView>(R.id.exoplayer)!!.player = player
            player.playWhenReady = true
            val intentService = Intent(this, FindSongService::class.java)
            // BIND_AUTO_CREATE creates the service if needed; the connection then calls
            // callToFind, and onDestroy unbinds it.
            bindService(intentService, serviceConn, BIND_AUTO_CREATE)

            if (videoPath != null) {
                val file = File(videoPath)
                binding.playerTitle.text = file.name
                binding.convert.setOnClickListener {
                    // CancelListener stops the FFmpeg run when the user cancels this dialog.
                    ProgressDialog(this@FindSongFromVideoActivity, CancelListener()).also { it.show() }.let { dialog ->
                        ioScope.launch {
                            // Extract the audio track of a cached copy of the video into mp3File
                            val mp4 = File(videoPath)
                            // The file copy runs on ioScope, off the main thread.
                            FileUtils.copyFile(mp4, mp4File.absolutePath)
                            // Splitting on single spaces gives FFmpeg the argument array [ffmpeg,
                            // -i, input path, output path]; FFmpeg picks the output format from
                            // the .mp3 extension.
                            val cmd = "ffmpeg -i ${mp4File.absolutePath} ${mp3File.absolutePath}"
                            // Stops any run still going, such as one started by an earlier tap,
                            // before this one starts.
                            FFmpegCommand.cancel();
                            FFmpegCommand.setDebug(true);
                            FFmpegCommand.runCmd(cmd.split(" ").toTypedArray(), object : IFFmpegCallBack {
                                override fun onCancel() {
                                    // Cancel only closes the dialog; any partial output stays in
                                    // the cache until onDestroy.
                                    mainScope.launch { dialog.dismissOnMainThread() }
                                }

                                override fun onComplete() {
                                    // The copy and the publish run on ioScope, and only the dialog
                                    // work goes back to mainScope.
                                    ioScope.launch {
                                        val rs = File(FilePaths.newRecordingPath())
                                        // A missing mp3 counts as a failure, the same as a failed
                                        // copy.
                                        val copyRs = if (mp3File.exists()) FileUtils.copyFile(
                                            mp3File,
                                            rs.absolutePath
                                        ) else false
                                        if (copyRs) {
                                            // Publishing happens only after a successful copy to
                                            // the new recording path.
                                            MediaStoreHelper.publishToMediaStore(
                                                this@FindSongFromVideoActivity,
                                                rs,
                                                0
                                            )
                                        }
                                        // The result dialog is shown only when the copy
                                        // succeeded; otherwise the error is shown.
                                        mainScope.launch {
                                            dialog.dismissOnMainThread()
                                            if (!copyRs) {
                                                FindSongApplication.showToast(getString(R.string.error))
                                                return@launch
                                            }
                                            // The dialog is set up field by field before
                                            // showFragment, with result type 2 and an action
                                            // listener built with code 9.
                                            val resultDialog = TaskResultDialogFragment()
                                            resultDialog.hostActivity = this@FindSongFromVideoActivity
                                            resultDialog.actionListener = ActionClickListener2(this@FindSongFromVideoActivity, 9)
                                            resultDialog.title = getString(R.string.success)
                                            resultDialog.resultType = 2
                                            resultDialog.message = getString(R.string.open)
                                            resultDialog.showFragment()
                                        }
                                    }
                                }

                                override fun onError(code: Int, info: String?) {
                                    mainScope.launch {
                                        dialog.dismissOnMainThread()
                                        // Every FFmpeg error, whatever its code or info, ends in
                                        // the same generic toast.
                                        FindSongApplication.showToast(getString(R.string.error))
                                    }
                                }

                                override fun onProgress(progress: Int, pts: Long) {
                                    mainScope.launch {
                                        // Maps FFmpeg progress onto the upper half of the bar: 0
                                        // shows 50, 40 shows 70 and 100 shows 100.
                                        dialog.setProgress(50 + (progress * 0.5f).toInt())
                                    }
                                }

                                override fun onStart() {
                                }
                            })
                        }
                    }
                }
                binding.share.setOnClickListener {
                    // Shares the original video, not the cached copy, through the FileProvider
                    // authority $packageName.fileProvider; the read grant lets the chosen app open
                    // the content URI.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "video/*"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileProvider", file))
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // A null chooser title leaves the title to the system.
                    it.context.startActivity(Intent.createChooser(shareIntent, null))
                }
            }
            // Each tap raises readyCount again, so once the count has reached two, every tap
            // reruns the search.
            binding.tryAgain.setOnClickListener {
                callToFind()
            }
        }

        binding.relatedRecView.layoutManager = LinearLayoutManager(this)
        // The list starts empty until a search result fills it.
        binding.relatedRecView.adapter = adapter

        //Ads
        AdManager.getInstance().loadToCache(this, "full")
        AdManager.getInstance().show(
            this,
            "native_video_find",
            binding.layoutAdsNative,
            NativeSize.Small
        )
        AdManager.getInstance().show(this, "banner_find_video", binding.layoutAdsBanner)
        AnalyticsLogger.logEvent("open_find_tiktok", "open_find_tiktok", "open_find_tiktok")
    }

    override fun onBackPressed() {
        // super runs first, so the screen is already finishing when the ad is shown; no ad is
        // shown when this screen is its task's root.
        super.onBackPressed()
        if (!isTaskRoot) {
            AdManager.getInstance().show(this, "full")
        }
    }

    override fun getTitleText(): String {
        return getString(R.string.find_from_video)
    }

    override fun createContent(): View {
        // Inflated without a parent and not attached; the caller places the returned root.
        val root = layoutInflater.inflate(
            R.layout.activity_find_song_from_video, null, false)

        // Every view of the layout has to be present, else the screen cannot be built
        fun <T : View> requireView(id: Int): T =
            root.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        val containerLoading = requireView<LinearLayout>(R.id.container_loading)
        val containerNoResult = requireView<LinearLayout>(R.id.container_no_result)
        val convert = requireView<TextView>(R.id.convert)
        // Views that are checked but not kept are still required, and a missing one throws here.
        requireView<StyledPlayerView>(R.id.exoplayer)
        requireView<LottieAnimationView>(R.id.iv_success)
        val layoutAdsBanner = requireView<FrameLayout>(R.id.layout_ads_banner)
        val layoutAdsNative = requireView<FrameLayout>(R.id.layout_ads_native)
        requireView<LinearLayout>(R.id.linLayout)
        requireView<LinearLayout>(R.id.player_controller)
        requireView<ScrollView>(R.id.player_scrollView)
        val playerTitle = requireView<TextView>(R.id.player_title)
        requireView<LinearLayout>(R.id.player_title_layout)
        val playerViewsInfo = requireView<TextView>(R.id.player_views_info)
        val relatedRecView = requireView<RecyclerView>(R.id.related_rec_view)
        val share = requireView<TextView>(R.id.share)
        val tryAgain = requireView<TextView>(R.id.tv_try_again)
        // The root must be a ConstraintLayout, or the cast throws ClassCastException.
        binding = FindSongFromVideoBinding(
            root as ConstraintLayout,
            containerLoading,
            containerNoResult,
            convert,
            layoutAdsBanner,
            layoutAdsNative,
            playerTitle,
            playerViewsInfo,
            relatedRecView,
            share,
            tryAgain,
        )
        return binding.root
    }

    override fun shouldReturnToMain(): Boolean {
        return true
    }

    override fun onReady() {
        if (intent != null) {
            val videoPath = intent.getStringExtra("file_path")
            if (videoPath != null) {
                val file = File(videoPath)
                // Shows the duration, then " • ", then the file size; with no path only the
                // duration appears. The text depends on player.duration being known at this point.
                binding.playerViewsInfo.text =
                    TimeUtils.formatDuration(player.duration) + " • " + TimeUtils.formatSize(file.length())
            } else {
                binding.playerViewsInfo.text = TimeUtils.formatDuration(player.duration)
            }
        }
        // Second readiness signal; see readyCount.
        callToFind()
    }

    // Starts the search once both the player and the service are ready
    private fun callToFind() {
        // Pre-increment: the first call makes the count 1 and returns, the second makes it 2 and
        // searches, and every later call searches as well.
        if (++readyCount >= 2) {
            // Only the loading panel shows while the search runs.
            binding.containerLoading.visibility = View.VISIBLE
            binding.relatedRecView.visibility = View.GONE
            binding.containerNoResult.visibility = View.GONE

            service?.findSong(object : FindSongCallback {
                override fun onDone(videos: LocalPlaylistWithVideos?) {
                    mainScope.launch {
                        // Success shows the list even when videos is null, and in that case the
                        // adapter keeps its previous items.
                        binding.containerLoading.visibility = View.GONE
                        binding.relatedRecView.visibility = View.VISIBLE
                        binding.containerNoResult.visibility = View.GONE
                        playlistWithVideos = videos

                        videos?.let {
                            // Replaces the items with a mutable copy and redraws the whole list.
                            adapter.items = it.videos.toMutableList()
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError() {
                    mainScope.launch {
                        binding.containerLoading.visibility = View.GONE
                        binding.relatedRecView.visibility = View.GONE
                        // On failure only the panel holding the try-again button is left visible.
                        binding.containerNoResult.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /** The try-again action (tv_try_again): reruns the search. */
    fun handleActionClick() {
        callToFind()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindService(serviceConn)
        // Reading mp3File and mp4File here runs their lazy setup if convert never ran, which
        // creates the cache folder but no files.
        if (mp3File.exists()) mp3File.delete()
        if (mp4File.exists()) mp4File.delete()
    }

    /**
     * The convert job as listeners2.ActionClickListener(1) hands it on: the screen's own convert,
     * which shows its own progress, so the dialog handed in is closed first.
     */
    class ConvertSuspend(
        private val path: String,
        private val activity: FindSongFromVideoActivity,
        private val dialog: ProgressDialog,
        cont: Continuation<*>?
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // performClick calls the convert listener directly, so this should run where views may
            // be touched, on the main thread.
            dialog.dismissOnMainThread()
            activity.binding.convert.performClick()
        }
    }

    companion object {
        @JvmField
        val defaultFlag = 0
    }
}
