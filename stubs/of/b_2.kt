// Stand-in for DefaultPlayerUiController's panel fade internals (android-youtube-player; the shrunk dispatcher
// ActionClickListener2 names them, nothing in the app builds them).
package of

import android.view.View

class b_2(panel: View) {
    @JvmField val p = FadeViewHelper(panel)

    class FadeViewHelper(private val view: View) {
        @JvmField var f = true

        /** Fades the panel to [alpha]; 0 hides it. */
        fun k(alpha: Float) {
            f = alpha > 0f
            view.animate().alpha(alpha)
        }
    }
}
