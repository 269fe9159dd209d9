/*
 * Screen where the user enters a TikTok link by typing it, pasting it from the clipboard, or
 * receiving it as shared text. createContent inflates and checks the layout and fills binding.
 * onCreate then uses binding to wire the open and start buttons to click dispatchers, to set up
 * the paste label and to show the ads. onResume raises the keyboard on the query field, except on
 * the first resume after shared text arrives. A full-screen ad is cached on create and shown on
 * back when the task holds other activities.
 */
package com.music.findsong.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import app.listeners2.ToolbarActivity
import bindings.ActivityTiktokBinding
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import app.listeners.ClickDispatcher
import unnamed.DispatchClickListener
import unnamed.PlaylistItemUtils

class TikTokActivity : ToolbarActivity() {

    /**
     * Set only by createContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityTiktokBinding
    private val mainHandler: Handler = Handler(Looper.getMainLooper());

    override fun createContent(): View {
        val inflate = LayoutInflater.from(this).inflate(R.layout.activity_tiktok, null, false)
        // Binds the views by hand; the id of the first missing view goes into the error
        var id = R.id.edit_query
        val editQuery = PlaylistItemUtils.findChildViewById(R.id.edit_query, inflate) as EditText?
        if (editQuery != null) {
            id = R.id.layout_ads
            val layoutAds = PlaylistItemUtils.findChildViewById(R.id.layout_ads, inflate) as FrameLayout?
            if (layoutAds != null) {
                id = R.id.open_tiktok
                val openTiktok = PlaylistItemUtils.findChildViewById(R.id.open_tiktok, inflate) as TextView?
                if (openTiktok != null) {
                    id = R.id.start
                    val start = PlaylistItemUtils.findChildViewById(R.id.start, inflate) as TextView?
                    if (start != null) {
                        id = R.id.tv_paste
                        // tv_paste is required but not kept in the binding
                        if (PlaylistItemUtils.findChildViewById(R.id.tv_paste, inflate) as TextView? != null) {
                            // The layout root must be a ScrollView, or this cast throws
                            // ClassCastException.
                            val root = inflate as ScrollView
                            binding = ActivityTiktokBinding(root, editQuery, layoutAds, openTiktok, start)
                            return root
                        }
                    }
                }
            }
        }
        // id still holds the last view looked up, which is the one that was missing.
        val resourceName = inflate.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getTitleText(): String {
        return getString(R.string.find_tiktok)
    }

    override fun shouldReturnToMain(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The full ad is skipped when this activity is the task root.
        if (!isTaskRoot)
            AdManager.instance.show(this, "full")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.openTiktok.setOnClickListener(ClickDispatcher(this, 11));

        // Text shared into the app arrives as EXTRA_TEXT and prefills the query field.
        if (intent != null && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            val url = intent.getStringExtra(Intent.EXTRA_TEXT)
            binding.editQuery.setText(url)
        }
        binding.start.setOnClickListener(DispatchClickListener(this, 11))
        // Paste fills the field with the text on the clipboard.
        findViewById<TextView>(R.id.tv_paste).setOnClickListener {
            val clip = (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
            if (clip != null && clip.itemCount > 0) binding.editQuery.setText(clip.getItemAt(0).coerceToText(this))
        }
        // Loads the full ad into cache ahead of its show in onBackPressed.
        AdManager.instance.loadToCache(this, "full")
        AdManager.instance.show(this, "native_tiktok", binding.layoutAds, NativeSize.Big)
    }

    override fun onResume() {
        super.onResume()
        if (intent != null && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            // Clearing the intent makes this skip happen once. For example, when shared text
            // arrives, the first resume returns here with no keyboard, and every later resume
            // finds intent null and shows the keyboard.
            intent = null
            return
        }
        // Focus and the soft keyboard are requested 200 ms after resume, through the main looper
        // handler.
        mainHandler.postDelayed({
            binding.editQuery.requestFocus()
            val inputManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(binding.editQuery, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
