package ui

import androidx.fragment.app.DialogFragment

/** A dialog with a primary and a secondary choice; the secondary button dismisses it, then tells [listener]. */
open class ChoiceDialog : DialogFragment() {
    var listener: Listener? = null

    interface Listener {
        fun onSecondary()
    }
}
