// Stand-in for StyledPlayerControlView's private settings internals (ExoPlayer UI; the shrunk dispatchers
// ClickHandler and ActionClickListener2 name them, nothing in the app builds them): the settings popup, its
// sub-texts and track/speed adapters.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import engine.PlaybackEngine

open class c_2(context: Context, @JvmField val p0: PlaybackEngine) : FrameLayout(context) {
    @JvmField val h = SettingsAdapter()
    @JvmField val m = PopupWindow(context)
    @JvmField var B: View? = null
    @JvmField var i: RecyclerView.Adapter<*>? = null
    @JvmField var k: RecyclerView.Adapter<*>? = null
    /** The popup's margin from the view's edges, in px. */
    @JvmField val n = 0

    /** Measures the settings list before the popup is placed again. */
    fun q() {
        m.contentView?.measure(0, 0)
    }

    /** Shows [adapter]'s list in the settings popup under [anchor]. */
    fun e(adapter: RecyclerView.Adapter<*>?, anchor: View) {
        m.contentView = RecyclerView(context).also { it.adapter = adapter }
        m.showAsDropDown(anchor)
    }

    class SettingsAdapter {
        @JvmField val j = arrayOfNulls<String>(2)
    }

    /** A settings row; clicks open the row's sub-menu. */
    class f(itemView: View, @JvmField val `this$0`: c_2) : RecyclerView.ViewHolder(itemView)

    /** The text track "none" row. */
    class i_2(@JvmField val `this$0$`: c_2)

    /** The audio track "auto" row. */
    class a_2(@JvmField val `this$0$`: c_2)

    companion object {
        /** The settings button: opens the settings list. */
        @JvmStatic fun a(view: c_2) {
            view.B?.let { view.e(view.i, it) }
        }
    }
}
