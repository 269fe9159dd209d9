/*
 * Shows YouTube search results for query in the list inherited from TrendingFragment, with further
 * pages loaded by InfiniteScrollListener. loadData starts the search with callback, and the same
 * callback handles every later page. It stores lastResult, whose nextPage drives the next request,
 * converts items on ioScope, appends each one on uiScope and clears loading. Tapping an item opens
 * the video menu, and the more button opens the trending view in MainActivity.
 */
package app.fragment

import android.os.Bundle
import android.view.View
import app.adapter.SmallVideoAdapter
import app.dialog.VideoMoreDialog
import app.network.YoutubeClient
import com.music.findsong.activity.MainActivity
import com.music.findsong.db.obj.LocalPlaylistItem
import com.music.findsong.model.VideoSearchResult
import com.soldetec.libads.AdManager
import kotlinx.coroutines.launch
import media.library.AnalyticsLogger
import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import unnamed.ActionClickListener3
import unnamed.EmptyClickListener
import unnamed.PlaylistItemUtils

class SearchFragment : TrendingFragment() {

    /**
     * Lazy, so that itemListener, which is initialized further down, is already set when
     * onViewCreated first builds the adapter.
     */
    val adapter: SearchResultsAdapter by lazy {
        SearchResultsAdapter(itemListener).also {
            it.activity = activity
            it.adId = "native_search"
        }
    }
    var query: String? = null

    /**
     * A shared list: onViewCreated hands it to the adapter, the callback appends to it, and
     * InfiniteScrollListener compares its size with the last visible position.
     */
    val items = ArrayList<LocalPlaylistItem>()
    var lastResult: VideoSearchResult? = null
    /**
     * InfiniteScrollListener sets this when it starts a request. The callback clears it on failure
     * and on any response, whether successful or not.
     */
    var loading: Boolean = false
    val callback: ApiCallback<VideoSearchResult> =
        object : ApiCallback<VideoSearchResult> {
            override fun onFailure(call: ApiCall<VideoSearchResult>, t: Throwable) {
                binding.prLoading.visibility = View.GONE
                binding.rcvTrending.visibility = View.GONE
                binding.containerNoResult.visibility = View.VISIBLE
                loading = false
            }

            override fun onResponse(
                call: ApiCall<VideoSearchResult>,
                response: ApiResponse<VideoSearchResult>
            ) {
                binding.prLoading.visibility = View.GONE

                val body = response.body()
                if (response.isSuccessful && body != null) {
                    binding.rcvTrending.visibility = View.VISIBLE
                    binding.containerNoResult.visibility = View.GONE
                    val oldResult = lastResult
                    lastResult = body
                    // This runs only for pages after the first, and only when more than one item
                    // is held. It refreshes the current last row, so with 8 items it refreshes
                    // position 7.
                    if (oldResult != null) {
                        val startIndex = items.size
                        if (startIndex > 1) {
                            adapter.notifyItemChanged(items.size-1)
                        }
                    }
                    // Items are converted on ioScope. Each append and its adapter notification run
                    // together on uiScope, because RecyclerView reads the list on the main thread.
                    ioScope.launch {
                        body.items?.forEach {
                            val item = it.convertToLocalItem()
                            uiScope.launch {
                                // The adapter count is taken before the new item is added
                                val itemCount = adapter.itemCount
                                items.add(item)
                                // A count of 1 gets a full refresh. Otherwise the inserted position
                                // is the last one right after this append. With 10 items, that is
                                // position 9.
                                if (itemCount == 1){
                                    adapter.notifyDataSetChanged()
                                }else{
                                    items.size.let { it1 ->
                                        if (it1 >= 1){
                                            adapter.notifyItemInserted(it1-1)
                                        }
                                    }
                                }
                            }


                        }

                    }
                } else {
                    binding.rcvTrending.visibility = View.GONE
                    binding.containerNoResult.visibility = View.VISIBLE
                }
                // This is cleared as soon as the response arrives, while the queued appends may
                // still be pending, so a scroll can request another page before this page's items
                // are all in the list.
                loading = false
            }
        }
    override fun loadData() {
        // Without a query, nothing is requested and the list stays as it is.
        val theQuery = query ?: return
        YoutubeClient.searchAsync(query = theQuery, callback = callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The items list is bound before the adapter is attached, so entries appended later show
        // up through the notifications in the callback.
        adapter.items = items
        binding.rcvTrending.adapter = adapter
        binding.rcvTrending.addOnScrollListener(InfiniteScrollListener( this))
        // Ads run only while the fragment is attached to an activity. The native_search unit
        // cached here is the adId the adapter was given.
        activity?.let {
            binding.layoutAds.let { it1 ->
                AdManager.instance.show(it, "banner_search",
                    it1
                )
            }
            AdManager.instance.loadToCache(it, "native_search")
        }
        AnalyticsLogger.logEvent("event_search","event_search","event_search")
    }

    private val itemListener: SmallVideoAdapter.SmallVideoAdapterListener =
        object : SmallVideoAdapter.SmallVideoAdapterListener {
            override fun onItemClick(item: LocalPlaylistItem) {
                VideoMoreDialog.showVideoMenu(
                    requireActivity(),
                    item,
                    false,
                    ActionClickListener3(12, this@SearchFragment, item),
                    EmptyClickListener(1)
                )
            }

            // The item is converted by PlaylistItemUtils and opened in MainActivity's trending
            // view. Under any other activity, the safe cast makes this do nothing.
            override fun onMoreClick(item: LocalPlaylistItem) {
                (activity as? MainActivity)?.openTrending(PlaylistItemUtils.toTrending(item))
            }
        }

}
