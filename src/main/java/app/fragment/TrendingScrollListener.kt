/*
 * Drives pagination for the trending list. On each scroll, if no request is in flight and the last
 * fully visible row is within five of the end, it asks YoutubeClient for the next search page.
 * When there is no prior result or no next-page token, it starts a fresh search on the music
 * string instead, and the fragment's shared callback clears the flag again.
 */
package app.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.YoutubeClient
import com.music.findsong.model.NextPage
import com.music.findsong.model.VideoSearchResult
import com.smart.music.tools.songfinder.R
import retrofit2.Callback

internal class TrendingScrollListener constructor(private val fragment: TrendingTabFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        if (!fragment.loading) {
            val position = layoutManager.findLastCompletelyVisibleItemPosition()

            // With 20 items the threshold is 15, so a load starts once row 15 is fully visible;
            // with an empty list it is -5, so even the -1 returned when no row is fully visible
            // triggers one.
            if (position >= fragment.items.size - 5) {
                val searchResult: VideoSearchResult? = fragment.searchResult
                val callback: Callback<VideoSearchResult> = fragment.queryCallback
                if (searchResult != null) {
                    val nextPage: NextPage? = searchResult.nextPage
                    if (nextPage != null) {
                        YoutubeClient.fetchNextPage(nextPage, callback)
                    } else {
                        YoutubeClient.searchAsync(fragment.getString(R.string.music), callback)
                    }
                } else {
                    YoutubeClient.searchAsync(fragment.getString(R.string.music), callback)
                }

                // Set right after the request is queued so later scroll events skip until
                // SearchCallback resets it.
                fragment.loading = true
            }
        }
    }
}
