package session

import androidx.appcompat.widget.SearchView

/** The trending search box's close button: returning false lets SearchView clear and collapse itself. */
class SearchCloseListener(val target: Any, val kind: Int) : SearchView.OnCloseListener {
    override fun onClose(): Boolean = false
}
