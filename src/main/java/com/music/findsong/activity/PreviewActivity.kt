/*
 * Builds the preview screen and fills it with one locally stored playlist. onCreate inflates the
 * layout, checks that each required child exists, wraps the kept views in PreviewBinding, and
 * makes the layout root the content view. When the launching intent's action is
 * "action_open_video_play_list", a loading dialog is shown and the playlist is read on ioScope.
 * The screen is then filled on mainScope, and the dialog is dismissed afterwards whether or not a
 * playlist was found. Every creation, whatever the action, also shows a native ad, caches an open
 * ad and logs an analytics event.
 */
package com.music.findsong.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.music.findsong.FindSongApplication
import com.music.findsong.views.PlayerLikeView
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import app.listeners2.MultiActionClickListener
import app.listeners2.ScopedActivity
import je.PreviewBinding
import kotlinx.coroutines.launch
import com.music.findsong.db.AppDatabase
import app.dialog.DialogDismissRunnable
import app.dialog.LoadingDialog
import unnamed.ActionClickListener
import unnamed.PlaylistActionClickListener
import unnamed.TypedClickListener
import unnamed.PlaylistItemUtils as ViewBindingUtils
import media.library.AnalyticsLogger

class PreviewActivity : ScopedActivity() {

    /**
     * Assigned only in onCreate before any click listener or coroutine reads it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PreviewBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is requested on every API level except exactly O (26), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Inflated with no parent and attachToRoot false, so the inflated root is what
        // setContentView attaches below.
        val view = layoutInflater.inflate(R.layout.activity_preview_video, null, false)
        // Every required child must be present; a missing one fails with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // container_media and ln_control are only checked for presence; neither is kept in the
        // binding.
        if (ViewBindingUtils.findChildViewById(R.id.container_media, view) as ConstraintLayout? == null) {
            missingView(R.id.container_media)
        }
        // The layout's root is expected to be a RelativeLayout; any other root type fails here
        // with ClassCastException.
        val root = view as RelativeLayout
        val closeIcon = ViewBindingUtils.findChildViewById(R.id.iv_close, view) as ImageView?
            ?: missingView(R.id.iv_close)
        val playIcon = ViewBindingUtils.findChildViewById(R.id.iv_play, view) as ImageView?
            ?: missingView(R.id.iv_play)
        val adLayout = ViewBindingUtils.findChildViewById(R.id.layout_ad, view) as FrameLayout?
            ?: missingView(R.id.layout_ad)
        val likeLayout = ViewBindingUtils.findChildViewById(R.id.like, view) as LinearLayout?
            ?: missingView(R.id.like)
        val likeIconView = ViewBindingUtils.findChildViewById(R.id.likeIconView, view) as PlayerLikeView?
            ?: missingView(R.id.likeIconView)
        val line = ViewBindingUtils.findChildViewById(R.id.line, view)
            ?: missingView(R.id.line)
        if (ViewBindingUtils.findChildViewById(R.id.ln_control, view) as LinearLayout? == null) {
            missingView(R.id.ln_control)
        }
        val previewImage = ViewBindingUtils.findChildViewById(R.id.preview_image, view) as RoundedImageView?
            ?: missingView(R.id.preview_image)
        val background = ViewBindingUtils.findChildViewById(R.id.tv_background, view) as TextView?
            ?: missingView(R.id.tv_background)
        val countText = ViewBindingUtils.findChildViewById(R.id.tv_count, view) as TextView?
            ?: missingView(R.id.tv_count)
        val shareText = ViewBindingUtils.findChildViewById(R.id.tv_share, view) as TextView?
            ?: missingView(R.id.tv_share)
        val titleText = ViewBindingUtils.findChildViewById(R.id.tv_title, view) as TextView?
            ?: missingView(R.id.tv_title)
        // Arguments are positional, so their order must match the PreviewBinding constructor
        // exactly.
        binding = PreviewBinding(
            root, closeIcon, playIcon, adLayout, likeLayout, likeIconView,
            line, previewImage, background, countText, shareText, titleText
        )
        setContentView(root)

        binding.closeIcon.setOnClickListener {
            finish()
        }
        // tv_background also gets a click listener once the playlist loads, so hiding it here also
        // makes that action unreachable.
        if (!FindSongApplication.isLanguageSupported()) {
            binding.background.visibility = View.GONE
        } else binding.background.visibility = View.VISIBLE
        when (intent.action) {
            "action_open_video_play_list" -> {
                // Shown before the database query starts; the runnable posted at the end of the
                // main-thread block is what closes it.
                LoadingDialog.show(this, null)

                // The database read runs on ioScope and its result is handed to mainScope, because
                // the views below may only be touched on the main thread.
                ioScope.launch {
                    // A missing extra queries id 0; an empty result makes firstOrNull return null,
                    // and the screen then stays unfilled.
                    val playList = AppDatabase.getInstance().localPlaylistsDao().getPlaylistWithVideos(
                        intent.getIntExtra("tag_id_play_list", 0)
                    ).firstOrNull()
                    mainScope.launch {
                        if (playList != null) {
                            // A playlist with no videos binds nothing: no thumbnail, listeners,
                            // count or title.
                            playList.videos.firstOrNull()?.let { video ->
                                // Default thumbnail if playlist thumbnail is unavailable
                                val defaultThumbnail = playList.playlist.thumbnailUrl
                                    .takeIf { it.isNotEmpty() } ?: video.thumbnailHighUrl
                                ?: video.thumbnailDefaultUrl ?: video.thumbnailLowUrl

                                // The thumbnail choice falls through in order: a non-empty
                                // playlist URL, then the first video's high, default and low URLs.
                                // For example, an empty playlist URL and a null high URL pick the
                                // default URL; the placeholder drawable shows until Glide has
                                // loaded the image.
                                val requestBuilder = Glide.with(this@PreviewActivity)
                                    .load(defaultThumbnail)
                                    .placeholder(R.drawable.ic_music_style)
                                requestBuilder.into(binding.previewImage)

                                // Each listener captures the playlist loaded here, so it acts on
                                // this snapshot rather than re-reading the database.
                                binding.playIcon.setOnClickListener(
                                    PlaylistActionClickListener(
                                        3,
                                        this@PreviewActivity,
                                        playList,
                                    )
                                )

                                binding.likeLayout.setOnClickListener(
                                    MultiActionClickListener(
                                        2,
                                        this@PreviewActivity,
                                        playList,
                                    )
                                )

                                binding.background.setOnClickListener(
                                    ActionClickListener(
                                        5,
                                        playList,
                                        this@PreviewActivity,
                                    )
                                )


                                val numVideos = playList.videos.size
                                // For example, 12 videos give "12 " followed by the localized
                                // videos string.
                                binding.countText.text = numVideos.toString() + " " + getString(R.string.videos)
                                // For example, name "Mix" and artist "Band" show as "Mix • Band".
                                binding.titleText.text = playList.playlist.name + " • " + playList.playlist.artist
                                binding.shareText.setOnClickListener(TypedClickListener(playList, 6))
                            }
                        }

                        // Sits outside the null check, so the dialog is dismissed even when no
                        // playlist or no video was found. Posting to the main looper queues the
                        // dismissal after the work already queued on the main thread.
                        Handler(Looper.getMainLooper()).post(DialogDismissRunnable())
                    }
                }
            }
        }
        // Runs synchronously in onCreate, before the playlist coroutine has finished and
        // regardless of the intent action.
        AdManager.getInstance().show(this, "native_preview", binding.adLayout, NativeSize.Big)
        AdManager.getInstance().loadToCache(this, "default_open_ads")
        AnalyticsLogger.logEvent("open_preview", "open_preview", "open_preview")
    }

    companion object {
        const val NO_FLAGS: Int = 0
    }
}
