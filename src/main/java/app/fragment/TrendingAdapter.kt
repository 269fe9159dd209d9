/*
 * Trending list adapter whose load-more state is the fragment's loading flag, read live on each
 * call.
 */
package app.fragment

import app.adapter.TrendingVideoAdapter

class TrendingAdapter(
    private val fragment: TrendingTabFragment,
    listener: TrendingTabFragment.TrendingItemListener
) : TrendingVideoAdapter(listener) {
    override fun hasLoadMore(): Boolean {
        return fragment.loading
    }
}
