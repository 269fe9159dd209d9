/*
 * Declares a search-results adapter that is a SmallVideoAdapter, unchanged.
 */
package app.fragment

import app.adapter.SmallVideoAdapter

class SearchResultsAdapter(listener: SmallVideoAdapter.SmallVideoAdapterListener) : SmallVideoAdapter(listener)
