/*
 * Lets the user pick a time range of one audio file, preview it and save it with optional fades.
 * onCreate reads the item from a JSON intent extra, and once the cutter view reports its size the
 * source is copied into outputFile, a MediaPlayer is prepared on that copy, and a WaveformRunnable
 * thread starts after the copy. The player bar drives play, pause and seek, while the main-looper
 * handler runs progressUpdater, which moves the play marker every 100 ms and pauses at the range
 * end. cutAndFade chains two FFmpeg commands, cut then fade, and copies the result to a new
 * recording path.
 */
package com.music.findsong.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.dialog.ProgressDialog
import app.listeners2.BaseActivity
import app.listeners2.CutAudioClickListener
import app.listeners2.CutAudioCompletionListener
import app.listeners2.SuccessDialogJob
import app.listeners2.WaveBitmapListener
import app.listeners2.WaveformRunnable
import app.customtabs.ActivityCutAudioBinding
import app.viewmodel.JsonExtraReader
import com.bumptech.glide.Glide
import com.coder.ffmpeg.call.IFFmpegCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.music.findsong.FindSongApplication
import com.music.findsong.model.MediaItem
import com.music.findsong.views.BaseCutView
import com.music.findsong.views.CutterViewClip
import com.music.findsong.views.NewCutterPlayerBar
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import cutter.ClipMode
import cutter.PlayState
import media.library.AnalyticsLogger
import media.library.LiteMusicManager
import media.library.FilePaths
import media.library.FileUtils
import media.library.FloatSettings
import media.library.MediaStoreHelper
import media.library.MediaItemNoOp
import unnamed.ClickHandler
import unnamed.ActionClickListener2
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

class CutAudioActivity : BaseActivity() {
    lateinit var binding: ActivityCutAudioBinding
    var mediaItem: MediaItem? = null
    /**
     * Created on the copied file inside onSizeChanged and null until then, which is why every use
     * checks it first; onDestroy resets, releases and clears it.
     */
    var mediaPlayer: MediaPlayer? = null
    @JvmField var progressDialog: ProgressDialog? = null

    /**
     * Fixed at INTERNAL, so onRangeChanged always takes its first branch and seeks to the start of
     * the chosen range.
     */
    val cutMode = ClipMode.INTERNAL
    /**
     * Bound to the main looper, so progressUpdater and every callback it posts run on the UI
     * thread that owns the views.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Polls the player only while it plays and reposts itself every 100 ms; once the player is no
     * longer playing nothing is reposted and the loop ends on its own until
     * updatePlayState(PLAYING) posts it again.
     */
    val progressUpdater = object : Runnable {
        override fun run() {
            try {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    // Stop at the end of the selected range and rewind to its start
                    if (mediaPlayer!!.currentPosition >= binding.newCutterView.endTime.toInt()) {
                        binding.cutterPlayerBar.updateProgress(
                            binding.newCutterView.endTime.toInt(),
                            binding.newCutterView.endTime.toInt()
                        )
                        if (mediaPlayer != null) {
                            mediaPlayer!!.seekTo(binding.newCutterView.startTime.toInt())
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer!!.pause()
                        }
                        // Returns without reposting, so reaching the range end stops the polling
                        // loop as well as playback.
                        binding.cutterPlayerBar.updatePlayState(PlayState.PAUSE)
                        return
                    }
                    binding.cutterPlayerBar.updateProgress(
                        mediaPlayer!!.currentPosition,
                        binding.newCutterView.endTime.toInt()
                    )
                    val cutterView = binding.newCutterView
                    // For position 30,000 ms in a 120,000 ms track on a clip 800 px wide, the
                    // offset below is 30000 / 120000 × 800 = 200 px.
                    val position = mediaPlayer!!.currentPosition
                    val clip = cutterView.cutterViewClip
                    // Moves the play marker in proportion to the position over the whole duration
                    clip.waveOffset = position.toFloat() / cutterView.totalDuration * clip.width
                    cutterView.cutterViewClip.postInvalidate()
                    handler.postDelayed(this, 100)
                }
            } catch (e: Exception) {
                // Any exception is printed and ends the loop, since the repost above is skipped.
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (isTaskRoot) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCutAudioBinding.bind(
            layoutInflater.inflate(
                R.layout.activity_cut_audio, null, false
            )
        )
        setContentView(binding.getRoot())
        // The item arrives as JSON in the "tag_media_item" extra; mediaItem is nullable, and the
        // setup below and onSizeChanged both check it before use.
        mediaItem = JsonExtraReader().fromJson(
            MediaItem::class.java, intent
                .getStringExtra("tag_media_item")
        )
        binding.newCutterView.setClippingListener(object : CutterViewClip.ClippingListener {
            // Called as the range handles move; the player jumps to the new start and the bar
            // shows progress from startPos toward the current endTime.
            override fun onRangeChanged(startPos: Long, endPos: Long) {
                if (this@CutAudioActivity.cutMode == ClipMode.INTERNAL) {
                    if (this@CutAudioActivity.mediaPlayer != null) {
                        this@CutAudioActivity.mediaPlayer!!.seekTo(startPos.toInt())
                    }
                } else {
                    if (this@CutAudioActivity.mediaPlayer != null) {
                        this@CutAudioActivity.mediaPlayer!!.seekTo(0)
                    }
                }
                binding.cutterPlayerBar.updateProgress(
                    startPos.toInt(),
                    binding.newCutterView.endTime.toInt()
                )
            }

            // Runs on each size change, and every call copies the source again into the same
            // outputFile and builds a new MediaPlayer; the waveform thread is handed this width
            // and height.
            override fun onSizeChanged(width: Int, height: Int) {
                val copyJob = defaultScope.launch {
                    // Without an item or a path there is nothing to copy or play, so the job ends
                    // here and no player is created.
                    if (this@CutAudioActivity.mediaItem == null || this@CutAudioActivity.mediaItem!!.path == null) return@launch
                    // The player and later the cut both read this copy in outputFile, never the
                    // original path.
                    FileUtils.copyFile(
                        File(this@CutAudioActivity.mediaItem!!.path),
                        this@CutAudioActivity.outputFile.absolutePath
                    )
                    try {
                        this@CutAudioActivity.mediaPlayer = MediaPlayer()
                        this@CutAudioActivity.mediaPlayer!!.setDataSource(this@CutAudioActivity.outputFile.absolutePath)
                        // Preparation is asynchronous; view setup waits for the prepared callback,
                        // which moves to mainScope before touching the views.
                        this@CutAudioActivity.mediaPlayer
                            ?.setOnPreparedListener { player ->
                                mainScope.launch {
                                    // The duration in ms bounds both handles: for 185,000 ms the
                                    // left handle spans 0 to 185000 starting at 0 and the right
                                    // one the same span starting at 185000, so the first selection
                                    // is the whole track.
                                    val duration = player.duration
                                    binding.newCutterView.leftCutView.setMin(0L)
                                    binding.newCutterView.leftCutView.setMax(duration.toLong())
                                    binding.newCutterView.leftCutView.setTime(0L)
                                    binding.newCutterView.rightCutView.setMin(0L)
                                    binding.newCutterView.rightCutView.setMax(duration.toLong())
                                    binding.newCutterView.rightCutView.setTime(duration.toLong())
                                    binding.newCutterView.tvTime?.setText(BaseCutView.formatTime(duration))
                                    binding.newCutterView.cutterViewClip.setRange(
                                        0f,
                                        duration.toFloat(),
                                        duration.toFloat()
                                    )
                                    binding.newCutterView.time = duration.toLong()
                                    binding.newCutterView.totalDuration = duration.toLong()
                                    binding.cutterPlayerBar.updateProgress(0, duration)
                                    // The completion listener is attached only after preparation,
                                    // so only a player that prepared gets one.
                                    player.setOnCompletionListener(CutAudioCompletionListener(this@CutAudioActivity))
                                }
                            }
                        this@CutAudioActivity.mediaPlayer?.prepareAsync()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
                // invokeOnCompletion fires once the copy job ends for any reason, including
                // cancellation or an early return, and only then does the waveform thread start.
                if (this@CutAudioActivity.mediaItem?.path != null) {
                    copyJob.invokeOnCompletion { Thread(
                        WaveformRunnable(
                            this@CutAudioActivity,
                            width,
                            height
                        )
                    ).start() }
                }
            }
        })

        val mediaItem = this@CutAudioActivity.mediaItem
        if (mediaItem != null) {
            // Points LiteMusicManager at a no-op source and empties its queue before the
            // playlist is touched.
            LiteMusicManager.onPlayItem = MediaItemNoOp
            LiteMusicManager.playQueue.clear()
            val playingAudio: MediaItem? = LiteMusicManager
                .currentItem
            // The playlist is changed only when a different path is current and the name isn't
            // blank; removing and then adding puts this item at the end of LiteMusicManager.items.
            if (playingAudio?.path != mediaItem.path) {
                val name = mediaItem.name
                if (name != null && !name.isBlank()) {
                    val playlist: ArrayList<MediaItem> =
                        LiteMusicManager.items
                    playlist.remove(mediaItem)
                    playlist.add(mediaItem)
                }
            }
            val path = mediaItem.path
            if (path != null) {
                // The title is the last path segment, so "/x/song.mp3" shows as "song.mp3".
                binding.tvTitle.setText(File(path).name)
            }
        }

        binding.ivBack.setOnClickListener(ClickHandler(this, 3))
        binding.save.setOnClickListener(CutAudioClickListener(this, 0))
        binding.fade.setOnClickListener(ActionClickListener2(this, 6))

        binding.cutterPlayerBar.playerControl = object : NewCutterPlayerBar.PlayerControl {
            override fun pause() {
                if (this@CutAudioActivity.mediaPlayer != null) this@CutAudioActivity.mediaPlayer!!.pause()
            }

            override fun seekTo(msec: Int) {
                if (this@CutAudioActivity.mediaPlayer != null) this@CutAudioActivity.mediaPlayer!!.seekTo(
                    msec
                )
            }

            override fun updatePlayState(playState: PlayState) {
                // PLAYING clears any pending run before posting, so only one polling loop is ever
                // queued; PAUSE and STOP just clear it.
                when (playState) {
                    PlayState.PLAYING -> {
                        this@CutAudioActivity.handler.removeCallbacks(this@CutAudioActivity.progressUpdater)
                        this@CutAudioActivity.handler.post(this@CutAudioActivity.progressUpdater)
                    }

                    PlayState.PAUSE -> this@CutAudioActivity.handler
                        .removeCallbacks(this@CutAudioActivity.progressUpdater)

                    PlayState.STOP -> this@CutAudioActivity.handler
                        .removeCallbacks(this@CutAudioActivity.progressUpdater)

                    else -> {}
                }
            }

            override fun play() {
                if (this@CutAudioActivity.mediaPlayer != null) {
                    // If the last playback left the position at or past the range end, play
                    // restarts from the range start instead of running beyond the selection.
                    if (this@CutAudioActivity.mediaPlayer!!
                            .getCurrentPosition() >= binding.newCutterView.endTime.toInt()
                    ) {
                        if (this@CutAudioActivity.mediaPlayer != null) this@CutAudioActivity.mediaPlayer!!.seekTo(
                            binding.newCutterView.startTime.toInt()
                        )
                    }
                }
                if (this@CutAudioActivity.mediaPlayer != null) this@CutAudioActivity.mediaPlayer!!.start()
            }
        }
        AdManager.instance.loadToCache(this, "full")
        // native: cut
        AdManager.instance
            .show(this, "native_cut", binding.layoutAds, NativeSize.Big)
        AnalyticsLogger.logEvent(
            "open_cut",
            "open_cut",
            "open_cut"
        )
    }


    /**
     * The name comes from the clock at first read and then stays fixed, so the copy, the player,
     * the cut input and onDestroy all refer to one file.
     */
    val outputFile: File by lazy {
        val cacheDir = File(cacheDir.absolutePath + "/cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        File(cacheDir.absolutePath, "find_song_" + System.currentTimeMillis() + ".mp3")
    }
    /**
     * Receives the raw cut from the first FFmpeg command and is the input of the fade command;
     * onDestroy deletes it.
     */
    val tempFile: File by lazy {
        val cacheDir = File(cacheDir.absolutePath + "/cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        File(cacheDir.absolutePath, "find_song_" + System.currentTimeMillis() + ".mp3")
    }
    /**
     * Receives the faded output, which is copied to the recording path only if it exists.
     */
    private val cutFile: File by lazy {
        val cacheDir = File(cacheDir.absolutePath + "/cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        File(cacheDir.absolutePath, "find_song_" + System.currentTimeMillis() + ".mp3")
    }
    private val spareFile: File by lazy {
        val cacheDir = File(cacheDir.absolutePath + "/cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        File(cacheDir.absolutePath, "find_song_" + System.currentTimeMillis() + ".mp3")
    }
    /**
     * PNG target of the waveform render; WaveformCallback loads it from here and onDestroy deletes
     * it.
     */
    val cacheWave: File by lazy {
        val cacheDir = File(cacheDir.absolutePath + "/cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        File(cacheDir.absolutePath, "find_song_" + System.currentTimeMillis() + ".png")
    }

    /** Loads the generated waveform image once FFmpeg has written it to [cacheWave]. */
    inner class WaveformCallback : IFFmpegCallBack {
        override fun onCancel() {}

        /**
         * Glide decodes the PNG as a bitmap and hands it to WaveBitmapListener; submit() starts
         * the load without a target view.
         */
        override fun onComplete() {
            Glide.with(this@CutAudioActivity)
                .asBitmap()
                .load(cacheWave.absolutePath)
                .listener(WaveBitmapListener(this@CutAudioActivity))
                .submit()
        }

        /**
         * Errors are ignored here, so a failed render shows no message.
         */
        override fun onError(errorCode: Int, errorMsg: String?) {}

        override fun onProgress(progress: Int, pts: Long) {}

        override fun onStart() {}
    }

    /** Stops the running FFmpeg command when the progress dialog is cancelled. */
    class CancelCommandListener : ProgressDialog.CancelListener {
        override fun onCancel() {
            FFmpegCommand.cancel()
        }
    }

    /** Cuts the selected range into [tempFile], applies the fades into [cutFile] and saves the result. */
    fun cutAndFade() {
        FFmpegCommand.cancel()
        FFmpegCommand.setDebug(true)
        // Fade lengths are in milliseconds with 0 as fallback, and 0 later means that fade is left
        // out of the filter.
        val fadeIn = FloatSettings.getLong(0L, this, "fave_in")
        val fadeOut = FloatSettings.getLong(0L, this, "fave_out")
        val inputPath = outputFile.absolutePath
        // The cut works in whole seconds: a start of 12,750 ms and an end of 40,300 ms truncate to
        // 12 and 40, giving a 28-second cut from second 12.
        val startSeconds = (binding.newCutterView.startTime / 1000).toInt()
        FFmpegCommand.runCmd(
            FFmpegUtils.cutAudio(
                inputPath,
                startSeconds,
                (binding.newCutterView.endTime / 1000).toInt() - startSeconds,
                tempFile.absolutePath
            ),
            object : IFFmpegCallBack {
                // A cancel, such as one from CancelCommandListener, only dismisses the dialog and
                // shows no toast.
                override fun onCancel() {
                    mainScope.launch {
                        progressDialog?.dismiss()
                    }
                }

                override fun onComplete() {
                    // The fade command runs only after the cut completed and reads the tempFile
                    // the cut wrote.
                    defaultScope.launch {
                        FFmpegCommand.cancel()
                        FFmpegCommand.setDebug(true)
                        // With fadeIn 2000, fadeOut 3000 and a range of 28,550 ms the filter
                        // becomes afade=t=in:ss=0:d=2.0,afade=t=out:st=25.55:d=3.0; with both
                        // fades at 0 it is anull.
                        val rangeLength = binding.newCutterView.endTime - binding.newCutterView.startTime
                        val command = arrayOf(
                            "ffmpeg",
                            "-y",
                            "-i",
                            tempFile.absolutePath,
                            "-filter_complex",
                            // A fade of 0 is left out (afade's d=0 means one second); lengths keep
                            // their tenths, and a fade-out longer than the range starts at 0.
                            listOfNotNull(
                                if (fadeIn > 0) "afade=t=in:ss=0:d=" + fadeIn / 1000.0 else null,
                                if (fadeOut > 0) "afade=t=out:st=" + maxOf(rangeLength - fadeOut, 0) / 1000.0 +
                                    ":d=" + fadeOut / 1000.0 else null
                            ).joinToString(",").ifEmpty { "anull" },
                            cutFile.absolutePath
                        )
                        FFmpegCommand.runCmd(command, object : IFFmpegCallBack {
                            // Cancelling the fade step also only dismisses the dialog, with no
                            // toast.
                            override fun onCancel() {
                                mainScope.launch {
                                    progressDialog?.dismiss()
                                }
                            }

                            override fun onComplete() {
                                defaultScope.launch {
                                    val file = File(FilePaths.newRecordingPath())
                                    // The media scan and the success dialog run only when cutFile
                                    // exists and the copy to the output path succeeded; otherwise
                                    // the error is shown.
                                    if (cutFile.exists() && FileUtils.copyFile(cutFile, file.absolutePath)) {
                                        MediaStoreHelper.publishToMediaStore(this@CutAudioActivity, file, 0)
                                        mainScope.launch(block = SuccessDialogJob(this@CutAudioActivity))
                                    } else {
                                        mainScope.launch {
                                            progressDialog?.dismiss()
                                            FindSongApplication.showToast(getString(R.string.error))
                                        }
                                    }
                                }
                            }

                            // A fade failure dismisses the dialog and shows the generic error
                            // toast on the UI thread.
                            override fun onError(errorCode: Int, errorMsg: String?) {
                                mainScope.launch {
                                    progressDialog?.dismiss()
                                    FindSongApplication.showToast(getString(R.string.error))
                                }
                            }

                            override fun onProgress(progress: Int, pts: Long) {
                                // The fade step fills the second half of the progress bar
                                mainScope.launch {
                                    // At 80% of the fade step the bar shows 80 × 0.5 + 50 = 90.
                                    progressDialog?.setProgress((progress * 0.5f).toInt() + 50)
                                }
                            }

                            override fun onStart() {}
                        })
                    }
                }

                // A cut failure ends the save here: the fade command is never started, and the
                // dialog is dismissed with the error toast.
                override fun onError(errorCode: Int, errorMsg: String?) {
                    mainScope.launch {
                        progressDialog?.dismiss()
                        FindSongApplication.showToast(getString(R.string.error))
                    }
                }

                override fun onProgress(progress: Int, pts: Long) {
                    // The cut step fills the first half of the progress bar
                    mainScope.launch {
                        // At 80% of the cut step the bar shows 80 × 0.5 = 40, leaving 50 to 100
                        // for the fade.
                        progressDialog?.setProgress((progress * 0.5f).toInt())
                    }
                }

                override fun onStart() {}
            }
        )
    }

    /** The save's work on the IO scope, launched by CutAudioClickListener. */
    class CutSuspend(private val activity: CutAudioActivity, cont: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
        /**
         * Runs the whole save by calling cutAndFade on the activity it holds; the continuation
         * argument is not stored.
         */
        override suspend fun invoke(scope: CoroutineScope) = activity.cutAndFade()
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // The polling loop is stopped first, so no queued run touches the views after destroy.
        handler.removeCallbacks(progressUpdater)
        // Reading these lazy files here fixes their names if they were never read; such files
        // don't exist yet and are skipped.
        if (outputFile.exists()) {
            outputFile.delete()
        }
        if (cacheWave.exists()) {
            cacheWave.delete()
        }
        if (tempFile.exists()) {
            tempFile.delete()
        }
        if (mediaPlayer != null) {
            // The player is reset before release and then set to null, so the null checks in the
            // remaining callbacks see no player.
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }
}
