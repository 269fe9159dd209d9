/*
 * Runs the trending video tab: it loads a trending list into a RecyclerView, pages more results in
 * through TrendingScrollListener and SearchCallback, and offers a toolbar search with debounced
 * suggestions and a child results fragment. The shared items list and the loading and searchResult
 * fields are the state that the scroll listener, the adapters and the network callbacks read and
 * write, on the main thread except for the item conversion step. The view binding and the EventBus
 * registration both live between onCreateView and onDestroyView.
 */
package app.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SuggestionAdapter
import app.adapter.TrendingVideoAdapter
import app.databinding.FragmentTrendingBinding
import app.dialog.VideoMoreDialog
import events.PurchaseSuccessEvent
import app.listeners2.ActionClickListener
import app.listeners2.PrevTrackClickListener
import app.network.YoutubeClient
import com.applovin.exoplayer2.a.CallbackDispatcher
import com.music.findsong.FindSongApplication
import com.music.findsong.activity.MainActivity
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.model.VideoSearchResult
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import kotlinx.coroutines.launch
import media.library.AnalyticsLogger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.TypedClickListener
import unnamed.PlaylistItemUtils

class TrendingTabFragment : BaseFragment(R.layout.fragment_trending) {

    private lateinit var binding: FragmentTrendingBinding
    private var searchFragment: SearchFragment? = null
    /**
     * True while a page request is in flight; TrendingScrollListener sets it, SearchCallback
     * clears it on both outcomes, and TrendingAdapter reports it as its load-more state.
     */
    var loading = false
    /**
     * Last page from SearchCallback; its nextPage token tells TrendingScrollListener which page to
     * fetch next, and null means a fresh music search.
     */
    var searchResult: VideoSearchResult? = null

    /* ---------------- Adapter ---------------- */

    val items = ArrayList<VideoTrendingYoutube>()

    private val itemListener = TrendingItemListener()

    /**
     * Built on first access, which is in onViewCreated, so the activity is captured then; the adId
     * matches the native_trending key cached at the end of onViewCreated.
     */
    private val trendingAdapter: TrendingAdapter by lazy {
        TrendingAdapter(
            this,
            itemListener
        ).apply {
            activity = this@TrendingTabFragment.activity
            adId = "native_trending"
        }

    }

    /**
     * Collapse handler that hides the results container, removes the child search fragment,
     * cancels any queued suggestion fetch and hides the suggestion list; expanding is always
     * allowed.
     */
    inner class CollapseListener : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            binding.fragment.visibility = View.GONE

            // Xóa fragment nếu có
            searchFragment?.let { fragment ->
                val childFm = childFragmentManager
                val transaction = childFm.beginTransaction()
                transaction.remove(fragment)
                transaction.commit()
            }
            pendingSearch?.let { handler.removeCallbacks(it) }
            binding.suggestionsRecycler.visibility = View.GONE

            return true
        }

        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            return true
        }

    }


    /**
     * Main-thread handler used to debounce suggestion fetches; pendingSearch holds the runnable
     * still queued so a new keystroke, a submit or a collapse can cancel it.
     */
    private val handler = Handler()
    private var pendingSearch: SearchRunnable?=null

    // Định nghĩa Runnable tìm kiếm với delay
    inner class SearchRunnable(private val query: String) : Runnable {
        /**
         * Runs after the delay; the request is built on YoutubeClient's executor and enqueued, so
         * the handler's thread does not wait on the network.
         */
        override fun run() {
            YoutubeClient.executor.submit { YoutubeClient.getApi().fetchSuggestions(query).enqueue(SearchResponseCallback()) }
        }


        inner class SearchResponseCallback : Callback<List<String>> {
            override fun onResponse(
                call: Call<List<String>>,
                response: Response<List<String>>
            ) {
                // Only a successful, non-empty list replaces the suggestions; an empty list or an
                // HTTP error leaves the current suggestions and their visibility as they are,
                // while a network failure hides them.
                if (response.isSuccessful) {
                    response.body()?.let { results ->
                        if (results.isNotEmpty()) {
                            binding.suggestionsRecycler.visibility = View.VISIBLE
                            suggestionsAdapter.suggestions.clear()
                            suggestionsAdapter.suggestions.addAll(results)
                            suggestionsAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                binding.suggestionsRecycler.visibility = View.GONE
            }
        }
    }
    /**
     * Opens results for a query: cancels a queued suggestion fetch so it cannot reappear over the
     * results, replaces any previous SearchFragment in the R.id.fragment container, then hides the
     * suggestions and the soft keyboard.
     */
    fun search(query: String) {
        AnalyticsLogger.logEvent("event_search", "event_search", "event_search")
        pendingSearch?.let {
            handler.removeCallbacks(it)
        }
        val search = SearchFragment()
        search.query = query
        searchFragment = search
        val childFm = childFragmentManager
        val transaction = childFm.beginTransaction()
        transaction.replace(R.id.fragment, searchFragment!!, SearchFragment::class.java.simpleName)
        transaction.commit()

        binding.fragment.visibility = View.VISIBLE
        binding.suggestionsRecycler.visibility = View.GONE
        activity?.let {
            val inputMethodManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Falls back to a new View when nothing has focus so there is still a view to take a
            // window token from.
            val view = it.currentFocus ?: View(it)
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }
    private val suggestionsAdapter by lazy {
        SuggestionAdapter(SuggestionClickListener(this)
        )
    }
    /**
     * One shared instance, so pages requested by TrendingScrollListener all go through the same
     * handling.
     */
    val queryCallback = SearchCallback()

    inner class SearchCallback : Callback<VideoSearchResult> {
        override fun onResponse(
            call: Call<VideoSearchResult>,
            response: Response<VideoSearchResult>
        ) {
            if (response.isSuccessful) {
                // A null body is handled as a failure, which still clears loading and hides the
                // progress bar.
                val body = response.body() ?: return onFailure(call, Throwable("empty body"))

                binding.prLoading.visibility = View.GONE
                loading = false
                // Stored before the items arrive so the next threshold check in the scroll
                // listener already sees the new nextPage token.
                searchResult = body
                if (items.size >= 1) {
                    // Redraws the row at the last index now that loading, which the adapter
                    // reports through hasLoadMore, is false; skipped on an empty list, where the
                    // index would be -1.
                    trendingAdapter.notifyItemChanged(items.size - 1)
                }

                // Conversion runs on ioScope. Each append and its adapter notification run together
                // on uiScope, because RecyclerView reads the list on the main thread.
                ioScope.launch {
                    body.items?.let { results ->
                        for (result in results) {
                            val item = PlaylistItemUtils.toTrending(result.convertToLocalItem())
                            uiScope.launch {
                                items.add(item)
                                if (items.size >= 1) {
                                    // Each insert notifies the index just filled: with 20 items,
                                    // the first appended result lands at index 20 and
                                    // notifyItemInserted(20) runs.
                                    trendingAdapter.notifyItemInserted(items.size - 1)
                                }
                            }
                        }
                    }
                }
            } else {
                onFailure(call, Throwable("HTTP ${response.code()}"))
            }
        }

        // Network errors, HTTP errors and empty bodies all end here; the page is dropped, but
        // loading goes false, so the next qualifying scroll requests again.
        override fun onFailure(call: Call<VideoSearchResult>, t: Throwable) {
            binding.prLoading.visibility = View.GONE
            loading = false
            if (items.size >= 1) {
                trendingAdapter.notifyItemChanged(items.size - 1)
            }
        }
    }

    /**
     * Each text change cancels the queued fetch and queues a new one 250 ms out, so typing three
     * letters quickly sends one suggestion request for the full text; null text is ignored, and a
     * submit goes straight to search.
     */
    inner class QueryTextListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            if (newText != null) {
                pendingSearch?.let {
                    handler.removeCallbacks(it)
                }
                pendingSearch = SearchRunnable(newText)
                handler.postDelayed(pendingSearch!!, 250)
            }
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            return true.also { search(query) }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so each view lifecycle must register exactly once.
        EventBus.getDefault().register(this)

        binding = FragmentTrendingBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread after a purchase; rebinds every trending row so each is drawn
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventPurchaseSuccess: PurchaseSuccessEvent) {
       trendingAdapter.notifyDataSetChanged()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the adapter this same list instance, so appends in loadTrending and SearchCallback
        // need only a notify call, not a new assignment.
        trendingAdapter.items = items
        binding.prLoading.visibility = View.VISIBLE

        // Init Recycler
        binding.rcvTrending.layoutManager = LinearLayoutManager(context)
        binding.rcvTrending.adapter = trendingAdapter

        binding.suggestionsRecycler.layoutManager = LinearLayoutManager(context)
        binding.suggestionsRecycler.adapter = suggestionsAdapter

        // Menu item 0 is the search action; collapsing it hides the results container and removes
        // the SearchFragment.
        binding.toolbar.menu.getItem(0)
            .setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    binding.fragment.visibility = View.GONE

                    // Xóa fragment nếu có
                    searchFragment?.let { fragment ->
                        val childFm = childFragmentManager
                        val transaction = childFm.beginTransaction()
                        transaction.remove(fragment)
                        transaction.commit()
                    }

                    return true
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }
            })

        binding.toolbar.menu.getItem(1).apply {
            // Menu item 1 is shown only when FindSongApplication.isPro() returns true at the
            // moment the view is created.
            isVisible = FindSongApplication.isPro()
        }

        binding.toolbar.setOnMenuItemClickListener(CallbackDispatcher(this, 12))

        // Further pages come from scroll events; the first page comes from loadTrending below.
        binding.rcvTrending.addOnScrollListener(TrendingScrollListener(this))
        binding.tvTryAgain.setOnClickListener(TypedClickListener(this, 13))

        loadTrending()
        activity?.let {
            AdManager.instance.loadToCache(it, "native_trending")
        }
    }

    /**
     * Shows the spinner alone, then on success reveals the list and appends every returned video
     * to items; a failure, an HTTP error or an empty body instead shows the no-result container.
     */
    fun loadTrending() {
        binding.prLoading.visibility = View.VISIBLE
        binding.rcvTrending.visibility = View.GONE
        binding.containerNoResult.visibility = View.GONE

        YoutubeClient.fetchTrending(object : Callback<List<VideoTrendingYoutube>> {
            override fun onResponse(
                call: Call<List<VideoTrendingYoutube>>,
                response: Response<List<VideoTrendingYoutube>>
            ) {
                if (response.isSuccessful) {
                    val body = response.body() ?: return onFailure(call, Throwable("empty body"))

                    binding.prLoading.visibility = View.GONE
                    binding.containerNoResult.visibility = View.GONE
                    binding.rcvTrending.visibility = View.VISIBLE

                    binding.prLoading.visibility = View.GONE
                    body.forEach{
                        // Appends rather than replaces, so entries already in items stay ahead of
                        // the new ones.
                        items.add(it)
                    }
                    trendingAdapter.notifyDataSetChanged()
                } else {
                    onFailure(call, Throwable("HTTP ${response.code()}"))
                }
            }

            override fun onFailure(
                call: Call<List<VideoTrendingYoutube>>,
                t: Throwable
            ) {
                binding.prLoading.visibility = View.GONE
                binding.rcvTrending.visibility = View.GONE
                binding.containerNoResult.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Row callbacks: a tap opens the video through MainActivity when the host is one, and the more
     * button opens the video menu with the item converted to a local playlist item.
     */
    inner class TrendingItemListener : TrendingVideoAdapter.TrendingVideoAdapterListener {
        override fun onVideoClick(videoTrendingYoutube: VideoTrendingYoutube) {
            (activity as? MainActivity)?.openTrending(videoTrendingYoutube)
            AnalyticsLogger.logEvent("event_item_trending", "event_item_trending", "event_item_trending")
        }
        override fun onMoreClick(item: VideoTrendingYoutube) {
            AnalyticsLogger.logEvent("event_more_trending", "event_more_trending", "event_more_trending")

            // requireActivity throws if the fragment is no longer attached when the more button is
            // tapped.
            VideoMoreDialog.showVideoMenu(
                requireActivity(),
                PlaylistItemUtils.toLocalPlaylistItem(item),
                false,
                ActionClickListener(
                    7,
                    this@TrendingTabFragment,
                    item
                ),
                PrevTrackClickListener(2)
            )
        }
    }
}
