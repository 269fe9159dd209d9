/*
 * Inflates a layout whose resource ID arrives through the fragment's arguments, which
 * Factory.newInstance sets, and then fills the layout's layout_ads container with a small native
 * ad.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize

class NativeSliderFragment : Fragment() {
    private var layoutResId: Int = NO_LAYOUT

    companion object {
        const val NO_LAYOUT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This reads the key that Factory writes; when no arguments are set, the ID falls back to
        // NO_LAYOUT.
        layoutResId = arguments?.getInt("layoutResId") ?: NO_LAYOUT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutResId, container, false)
    }

    object Factory {
        fun newInstance(layoutResId: Int): NativeSliderFragment = NativeSliderFragment().apply {
            arguments = Bundle().apply {
                putInt("layoutResId", layoutResId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ad is shown only when the inflated layout has a layout_ads FrameLayout and the
        // fragment is attached to an activity; otherwise the view stays as it was inflated.
        view.findViewById<FrameLayout>(R.id.layout_ads)?.let { containerAds ->
            activity?.let { ctx ->
                AdManager.instance.show(ctx, "native_slider", containerAds, NativeSize.Small)
            }
        }
    }
}
