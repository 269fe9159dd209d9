package search

import android.widget.EditText
import androidx.fragment.app.Fragment

/** A search box over a results list: updateSearch() shows the results for the box's text. */
class SearchFragment : Fragment() {
    @JvmField var searchInput: EditText? = null
    @JvmField var results: app.fragment.SearchFragment? = null

    fun updateSearch() {
        results?.let {
            it.query = searchInput?.text?.toString()
            it.loadData()
        }
    }
}
