/*
 * Checks under Robolectric that, for list sizes on both sides of multiples of 16, every
 * MediaListAdapter row that is not view type 1 can be created, bound and clicked, and that the
 * clicks report the items in list order.
 */
package app.adapter

import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.music.findsong.model.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaListAdapterTest {
    @Test
    fun everyFileGetsACellBesideTheAdEvery16Rows() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        val parent = FrameLayout(context)
        for (n in listOf(1, 15, 16, 31, 46)) {
            val picked = ArrayList<MediaItem?>()
            val adapter = MediaListAdapter(object : MediaListAdapter.OnItemClickListener {
                override fun onItemSelected(item: MediaItem) {
                    picked.add(item)
                }
            })
            adapter.items = List(n) { MediaItem().apply { path = "/v$it.mp4" } }
            for (position in 0 until adapter.itemCount) {
                val type = adapter.getItemViewType(position)
                // Type 1 rows carry no file and are skipped; every other row is created, bound and
                // clicked.
                if (type == 1) continue
                val holder = adapter.onCreateViewHolder(parent, type)
                adapter.onBindViewHolder(holder, position)
                holder.itemView.performClick()
            }
            // Passing needs each of the n items picked exactly once and in order, so a file that
            // is hidden or doubled next to an inserted row fails.
            assertEquals(adapter.items, picked)
        }
    }
}
