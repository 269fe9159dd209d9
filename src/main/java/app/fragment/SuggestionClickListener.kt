/*
 * Forwards a tapped suggestion string to the fragment's search, which opens the results screen.
 */
package app.fragment

import app.adapter.SuggestionAdapter

class SuggestionClickListener constructor(private val fragment: TrendingTabFragment) :
    SuggestionAdapter.SuggestionAdapterListener {

    override fun onSuggestionClick(query: String) {
        fragment.search(query)
    }
}
