// Stand-in for DefaultPlayerUiController's panel fade internals (android-youtube-player's UI, not served; the
// dispatcher ActionClickListener2 names them, nothing in the app builds them).
package of

import android.view.View

class DefaultPlayerUiController(panel: View) {
    @JvmField val fadeControlsContainer = FadeViewHelper(panel)

    class FadeViewHelper(private val view: View) {
        @JvmField var isVisible = true

        /** Fades the panel to [alpha]; 0 hides it. */
        fun fade(alpha: Float) {
            isVisible = alpha > 0f
            view.animate().alpha(alpha)
        }
    }
}
