/*
 * Shows three child fragments (history, playlists and local music) as tabs over a ViewPager.
 * onCreate builds the ordered list of titled tabs, and onCreateView wraps the hand-inflated
 * MotionLayout views in a LibraryBinding. onViewCreated then feeds the list to a
 * FragmentPagerAdapter on the child fragment manager and links the TabLayout to the pager. A tab's
 * index in the list is its page position, its title position and its tab position.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.music.findsong.model.FragmentTab
import com.smart.music.tools.songfinder.R
import app.databinding.LibraryBinding

class LibraryFragment : BaseFragment(R.layout.fragment_library) {
    private lateinit var binding: LibraryBinding

    /**
     * The list is filled once in onCreate, before any view exists. The pager adapter reads titles,
     * the count and the fragments from it by position.
     */
    private val fragments = ArrayList<FragmentTab>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resources.getString(R.string.label_history).let {
            fragments.add(FragmentTab(it, HistoryFragment()))
        }
        resources.getString(R.string.label_play_list).let {
            fragments.add(FragmentTab(it, PlayListFragment()))
        }
        resources.getString(R.string.label_local_music).let {
            fragments.add(FragmentTab(it, LocalMusicFragment()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = layoutInflater.inflate(R.layout.fragment_library, null, false)
        val header = root.findViewById<TextView?>(R.id.header)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.header)}")
        // The inflated root must be a MotionLayout, and that same object fills two of the
        // LibraryBinding arguments.
        val motionContainer = root as MotionLayout
        val tabLayout = root.findViewById<TabLayout?>(R.id.tab_layout)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.tab_layout)}")
        val viewPager = root.findViewById<ViewPager?>(R.id.view_pager)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.view_pager)}")
        binding = LibraryBinding(
            motionContainer,
            header,
            motionContainer,
            tabLayout,
            viewPager
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // There are three pages, so a limit of 3 keeps every page alive whichever one is shown.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.adapter = object :
            androidx.fragment.app.FragmentPagerAdapter(childFragmentManager)
        {
            override fun getPageTitle(position: Int): CharSequence? {
                return fragments[position].title
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position].fragment
            }
        }
        // The tabs take their titles from getPageTitle, and tab selection and page selection stay
        // in sync.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions 0 and 1 map to the page with the same number; any other position, such
                // as 2, goes to page 2.
                when (tab.position) {
                    0 -> binding.viewPager.setCurrentItem(0)
                    1 -> binding.viewPager.setCurrentItem(1)
                    else -> binding.viewPager.setCurrentItem(2)
                }
            }
        })
    }
}
