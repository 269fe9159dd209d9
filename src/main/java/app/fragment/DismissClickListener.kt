package app.fragment

import android.view.View

/**
 * The delete row of a video menu opened from a plain trending list, where that row is hidden: a tap does nothing.
 */
class DismissClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
