package app.fragment

import testutil.await
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SmallAvatarCallback
import app.network.YoutubeClient
import app.viewholder.SmallVideoViewHolder
import backend.BackendServer
import com.smart.music.tools.songfinder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** The Trending tab against the backend replacement, in a plain activity. */
@RunWith(RobolectricTestRunner::class)
class TrendingTabFragmentTest {
    private lateinit var fragment: TrendingTabFragment

    @Before
    fun show() {
        BackendServer.start()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        fragment = TrendingTabFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun list(id: Int) = fragment.requireView().findViewById<RecyclerView>(id)

    /** The adapter positions [list]'s adapter is told of as inserted, in order. */
    private fun insertions(list: RecyclerView) = ArrayList<Int>().also { inserted ->
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                repeat(itemCount) { inserted.add(positionStart + it) }
            }
        })
    }

    @Test
    fun trendingForTheCountryWithChannelAvatarsThenMorePagesOnScroll() {
        val inserted = insertions(list(R.id.rcv_trending))
        await("trending rows") { fragment.items.size >= 4 }
        assertEquals(listOf("Hb4kT9qLm2A", "Lx7pR2vNc8E", "Sv2nK8hXa6T", "Dq1zW6yHs3K"), fragment.items.take(4).map { it.videoId })
        val first = list(R.id.rcv_trending).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Nora Vale - Silver Lanterns (Official Video)", first.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("0:12", first.findViewById<TextView>(R.id.tv_time).text)
        // the row's channel request fills the avatar link
        await("avatar link") { fragment.items[0].linkAuthorUrl != null }
        assertTrue(fragment.items[0].linkAuthorUrl!!.endsWith("/media/avatar_UCq7Rb2LmHarborTunes01a.png"))
        // near the end of the list the "music" search pages in, then its next page
        await("two more pages") {
            list(R.id.rcv_trending).scrollToPosition(fragment.items.size - 1)
            fragment.items.size >= 10
        }
        assertEquals("Hb4kT9qLm2A", fragment.items[4].videoId)
        assertEquals(listOf("Mf9cB5tJr0P", "Rt6gY3mQe1W"), fragment.items.subList(8, 10).map { it.videoId })
        // each paged-in row is announced once, at its own position
        assertEquals((4 until fragment.items.size).toList(), inserted)
    }

    @Test
    fun typedTextShowsSuggestionsAndATappedOneShowsItsResults() {
        fragment.QueryTextListener().onQueryTextChange("lant")
        val suggestions = list(R.id.suggestions_recycler)
        await("suggestions") { suggestions.visibility == View.VISIBLE && suggestions.childCount > 0 }
        val row = suggestions.getChildAt(0)
        assertEquals("Silver Lanterns", row.findViewById<TextView>(R.id.tv_suggestion).text)
        row.performClick()
        await("search screen") { fragment.childFragmentManager.findFragmentByTag("SearchFragment") != null }
        val search = fragment.childFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        await("search results") { search.items.isNotEmpty() }
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.fragment).visibility)
        assertEquals(View.GONE, suggestions.visibility)
        assertEquals("Hb4kT9qLm2A", search.items.single().videoId)
        assertEquals("0:12", search.items.single().duration)

        // the row's channel request fills the avatar link and the channel name
        val rows = search.requireView().findViewById<RecyclerView>(R.id.rcv_trending)
        val item = search.items.single()
        await("channel name") { (rows.findViewHolderForAdapterPosition(0) as SmallVideoViewHolder?)?.binding?.tvChannelName?.text == item.uploader }
        assertTrue(item.uploaderAvatarLink != null)
        // a holder bound later to that item takes the known link and still shows the name
        val fresh = search.adapter.onCreateViewHolder(rows, 0) as SmallVideoViewHolder
        search.adapter.onBindViewHolder(fresh, 0)
        assertEquals(item.uploader, fresh.binding!!.tvChannelName.text.toString())
        // a channel answer that comes late, for an item the row no longer shows, leaves the row alone
        val shown = rows.findViewHolderForAdapterPosition(0) as SmallVideoViewHolder
        val call = YoutubeClient.getApi().fetchChannelInfo(item.uploaderAvatar!!)
        SmallAvatarCallback(shown, item.copy(videoId = "earlier", uploader = "Earlier Channel")).onResponse(call, call.execute())
        assertEquals(item.uploader, shown.binding!!.tvChannelName.text.toString())

        // closing the search view hides the results
        val searchItem = fragment.requireView().findViewById<Toolbar>(R.id.toolbar).menu.getItem(0)
        searchItem.expandActionView()
        searchItem.collapseActionView()
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.fragment).visibility)
    }

    @Test
    fun aSearchWithSeveralResultsInsertsEachAtItsOwnRow() {
        fragment.search("music")
        fragment.childFragmentManager.executePendingTransactions()
        val search = fragment.childFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
        val inserted = insertions(search.requireView().findViewById(R.id.rcv_trending))
        await("search results") { search.items.size >= 4 }
        // the first two rows refresh the whole list; every later one is announced at its position
        assertEquals((2 until search.items.size).toList(), inserted)
    }

    @Test
    fun moreOnARowOpensTheVideoMenuForThatVideo() {
        await("trending rows") { list(R.id.rcv_trending).scrollToPosition(1); list(R.id.rcv_trending).findViewHolderForAdapterPosition(1) != null }
        list(R.id.rcv_trending).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ic_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("The Quiet Owls - Paper Comets (Official Video)", menu.findViewById<TextView>(R.id.title).text)
        // opened from Trending: the delete row stays hidden
        assertEquals(View.GONE, menu.findViewById<View>(R.id.container_delete).visibility)
    }
}
