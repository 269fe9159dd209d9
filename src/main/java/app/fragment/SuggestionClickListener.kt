package app.fragment

import app.adapter.SuggestionAdapter

class SuggestionClickListener constructor(private val fragment: TrendingFragment2) :
    SuggestionAdapter.SuggestionAdapterListener {

    /**
     * A tapped suggestion takes the same path as a submitted query.
     */
    override fun onSuggestionClick(query: String) {
        fragment.search(query)
    }
}
