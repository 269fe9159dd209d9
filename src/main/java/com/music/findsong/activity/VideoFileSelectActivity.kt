/*
 * Lists local videos in a three-column grid and opens a song search for the tapped one. The
 * adapter is built with the activity as both click target and ad host. createContent binds the
 * views. onCreate sets up the grid, starts loading videos in ioScope, shows the full and banner
 * ads and logs an analytics event.
 */
package com.music.findsong.activity

import media.library.AnalyticsLogger
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.ToolbarActivity
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import kotlinx.coroutines.launch
import layouts.ActivityVideoLocalBinding
import unnamed.PlaylistItemUtils

class VideoFileSelectActivity : ToolbarActivity() {
    lateinit var binding: ActivityVideoLocalBinding
    /**
     * Built at construction time; its adUnitId native_file matches the native ad cached in
     * onCreate.
     */
    val adapter = MediaFileAdapter(
        MediaItemClickListener(
            this
        )
    ).apply {
        this.activity = this@VideoFileSelectActivity
        adUnitId = "native_file"
    }

    override fun createContent(): View {
        val inflate = LayoutInflater.from(this).inflate(R.layout.activity_video_local, null, false)
        // Binds the views by hand; the id of the first missing view goes into the error
        var id = R.id.layout_ads
        val layoutAds = PlaylistItemUtils.findChildViewById(R.id.layout_ads, inflate) as FrameLayout?
        if (layoutAds != null) {
            id = R.id.noContent
            val noContent = PlaylistItemUtils.findChildViewById(R.id.noContent, inflate) as TextView?
            if (noContent != null) {
                id = R.id.recyclerView
                val recyclerView = PlaylistItemUtils.findChildViewById(R.id.recyclerView, inflate) as RecyclerView?
                if (recyclerView != null) {
                    // The layout root must be a ConstraintLayout, or this cast throws
                    // ClassCastException.
                    val root = inflate as ConstraintLayout
                    binding = ActivityVideoLocalBinding(root, layoutAds, noContent, recyclerView)
                    return root
                }
            }
        }
        // id still names the last view looked up, which is the one that was missing.
        val resourceName = inflate.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getTitleText(): String {
        return getString(R.string.video_local)
    }

    override fun shouldReturnToMain(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdManager.instance.show(this, "full")
        val gridLayoutManager = GridLayoutManager(this, 3)
        // With 3 spans and VideoSpanSizeLookup, positions 0, 16, 32 and so on each fill a whole
        // row, and the 15 items between each such pair fill five rows of three.
        gridLayoutManager.spanSizeLookup = VideoSpanSizeLookup()
        binding.recyclerView.apply {
            layoutManager = gridLayoutManager
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Each item gets a top gap of margin_top_video and off_set on both sides, with
                    // no bottom gap.
                    outRect.set(0, 0, 0, 0)
                    outRect.top = this@VideoFileSelectActivity.resources.getDimensionPixelOffset(R.dimen.margin_top_video)
                    outRect.left = this@VideoFileSelectActivity.resources.getDimensionPixelOffset(R.dimen.off_set)
                    outRect.right = outRect.left
                }
            })
            adapter = this@VideoFileSelectActivity.adapter
        }

        ioScope.launch {
            // Launched so that onCreate returns without waiting for the videos to load.
            loadVideos()
        }

        AdManager.instance.loadToCache(this, "native_file")
        AdManager.instance.show(this, "banner_file", binding.layoutAds)

        // The same name is passed for all three event arguments.
        AnalyticsLogger.logEvent(
            "open_video_file",
            "open_video_file",
            "open_video_file"
        )
    }

}
