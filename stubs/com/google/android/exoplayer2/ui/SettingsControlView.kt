// Stand-in for StyledPlayerControlView's private settings internals (ExoPlayer UI; the dispatchers
// ClickDispatcher, ClickHandler and ActionClickListener2 name them, nothing in the app builds them): the settings
// popup, its sub-texts and track/speed adapters.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player

open class SettingsControlView(context: Context, @JvmField val player: Player) : FrameLayout(context) {
    @JvmField val settingsAdapter = SettingsAdapter()
    @JvmField val settingsWindow = PopupWindow(context)
    @JvmField var settingsButton: View? = null
    @JvmField var playbackSpeedAdapter: RecyclerView.Adapter<*>? = null
    @JvmField var audioTrackSelectionAdapter: RecyclerView.Adapter<*>? = null
    /** The popup's margin from the view's edges, in px (the settings window margin). */
    @JvmField val settingsWindowMargin = 0

    /** Measures the settings list before the popup is placed again. */
    fun updateSettingsWindowSize() {
        settingsWindow.contentView?.measure(0, 0)
    }

    /** Shows [adapter]'s list in the settings popup under [anchor]. */
    fun displaySettingsWindow(adapter: RecyclerView.Adapter<*>?, anchor: View) {
        settingsWindow.contentView = RecyclerView(context).also { it.adapter = adapter }
        settingsWindow.showAsDropDown(anchor)
    }

    class SettingsAdapter {
        @JvmField val subTexts = arrayOfNulls<String>(2)
    }

    /** A settings row; clicks open the row's sub-menu. */
    class SettingViewHolder(itemView: View, @JvmField val controlView: SettingsControlView) : RecyclerView.ViewHolder(itemView)

    /** The text track "none" row. */
    class TextTrackSelectionAdapter(@JvmField val controlView: SettingsControlView)

    /** The audio track "auto" row. */
    class AudioTrackSelectionAdapter(@JvmField val controlView: SettingsControlView)

    companion object {
        /** The settings button: opens the playback-speed list under it. */
        @JvmStatic fun onSettingsButtonClick(view: SettingsControlView) {
            view.settingsButton?.let { view.displaySettingsWindow(view.playbackSpeedAdapter, it) }
        }
    }
}
