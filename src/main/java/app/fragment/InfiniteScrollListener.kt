/*
 * Requests the next search page when a SearchFragment's list is scrolled near its end. It reads
 * the fragment's loading flag, items and lastResult, submits a fetch of lastResult's next page to
 * YoutubeClient's executor with the fragment's callback, and then sets loading so later scroll
 * events return early until that callback clears it.
 */
package app.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.YoutubeClient

class InfiniteScrollListener(private val search: SearchFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        if (search.loading) {
            return
        }
        // A value of NO_POSITION (-1) passes the check below only while items holds four entries
        // or fewer.
        val lastPosition: Int = layoutManager.findLastCompletelyVisibleItemPosition()

        // Request the next page once the last fully visible item is within five of the end
        if (lastPosition >= search.items.size-5) {
            val lastResultCopy = search.lastResult
            if (lastResultCopy == null) {
                ResetLoadingFlagOnEmpty(search)
            } else {
                val nextPage = lastResultCopy.nextPage
                if (nextPage != null) {
                    val callback = search.callback
                    YoutubeClient.executor.submit(Runnable {
                        YoutubeClient.fetchNextPage(nextPage, callback)
                    })
                } else {
                    ResetLoadingFlag(search)
                }
            }
            search.loading = true
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

}
