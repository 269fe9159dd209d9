/*
 * Lists the device's audio files in a RecyclerView and shows an empty-state text when there are
 * none. Tapping a row opens CutAudioActivity with the item serialized as JSON, and the row's more
 * button opens AudioMoreMenu. onCreate reads binding right after super.onCreate, so createContent
 * must have assigned binding by then. loadData fetches the list on scope, stores it in the shared
 * adapter.musicList and switches to mainScope to update the views. Ad units are cached and shown
 * around the screen's lifecycle.
 */
package com.music.findsong.activity

import app.adapter.MusicAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.ToolbarActivity
import com.google.gson.Gson
import com.music.findsong.model.MediaItem
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import databinding.AudioLocalBinding
import app.dialog.AudioMoreMenu
import app.listeners2.ActionClickListener
import unnamed.ActionClickListener3
import unnamed.PlaylistActionClickListener
import kotlinx.coroutines.launch
import media.library.AnalyticsLogger
import media.library.MediaStoreHelper

open class AudioFileSelectActivity : ToolbarActivity() {
    /**
     * Declared before adapter so that it is already set when the adapter initializer calls
     * getItemListener(); declared after, that call would hand the adapter null.
     */
    private val itemListener = object : MusicAdapter.MusicAdapterListener {
        override fun onMusicClick(item: MediaItem) {
            val intent = Intent(this@AudioFileSelectActivity, CutAudioActivity::class.java)
            // The receiver must read the same "tag_media_item" key and parse the JSON back into a
            // MediaItem.
            intent.putExtra("tag_media_item", Gson().toJson(item))
            startActivity(intent)
        }

        override fun onMusicMore(item: MediaItem) {
            openMediaOptions(item)
        }
    }
    lateinit var binding : AudioLocalBinding
    /**
     * Built during construction through the open getItemListener(), so a subclass override runs
     * before the subclass's own fields are initialized.
     */
    @JvmField val adapter = MusicAdapter(getItemListener()).apply {
        activity = this@AudioFileSelectActivity
        adUnitId = "native_save_file"
    }
    final override fun createContent(): View {
        val view =
            LayoutInflater.from(this).inflate(R.layout.activity_audio_local, null, false)

        // Reports the first view missing from the layout by its resource name
        var missingId = R.id.layout_ads
        // Each view that is found moves missingId on to the next view to check; if noContent is
        // absent, for example, missingId is still R.id.noContent when the chain falls through.
        val layoutAds = view.findViewById<FrameLayout>(R.id.layout_ads)
        if (layoutAds != null) {
            missingId = R.id.noContent
            val noContent = view.findViewById<TextView>(R.id.noContent)
            if (noContent != null) {
                missingId = R.id.recyclerView
                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
                if (recyclerView != null) {
                    binding = AudioLocalBinding(
                        view as ConstraintLayout,
                        layoutAds,
                        noContent,
                        recyclerView,
                    )
                    return binding.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getTitleText(): String {
        val text = getString(R.string.audio_local)
        // Fires the analytics event every time the title is requested, not once per screen.
        AnalyticsLogger.logEvent("open_audio_play", "open_audio_play", "open_audio_play")
        return text
    }

    final override fun shouldReturnToMain(): Boolean {
        return true
    }


    open fun getItemListener(): MusicAdapter.MusicAdapterListener {
        return itemListener
    }

    open fun loadData() {
        scope.launch {
            // Replaces the whole list rather than appending to it; the view changes are posted to
            // mainScope below.
            adapter.musicList = MediaStoreHelper.listAudioItems(this@AudioFileSelectActivity).toMutableList()
            mainScope.launch {
                // The adapter is notified only when there are items; an empty result just swaps
                // visibility to show noContent.
                if (adapter.musicList.isNotEmpty()) {
                    adapter.notifyDataSetChanged()
                    binding.noContent.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                } else {
                    binding.noContent.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
            }
        }
    }

    fun openMediaOptions(item: MediaItem) {
        AudioMoreMenu.show(
            this,
            item,
            ActionClickListener3(1, this, item),
            ActionClickListener(0, this, item),
            PlaylistActionClickListener(1, item, this),
        )
    }
    companion object {
        const val DEFAULT_POSITION = 0
    }

    final override fun onBackPressed() {
        super.onBackPressed()
        // The full-screen ad cached in onCreate is shown only when other activities remain in the
        // task.
        if (!isTaskRoot) {
            AdManager.getInstance().show(this, "full");
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        loadData()
        AdManager.getInstance().loadToCache(this, "full");
        AdManager.getInstance().show(
            this,
            "banner_audio_local",
            binding.layoutAds
        );
        AdManager.getInstance().loadToCache(this, "native_save_file");
    }
}
