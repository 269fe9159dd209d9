package prefs

import android.content.Context
import com.smart.music.tools.songfinder.R

/**
 * The bottom navigation's items in the user's order with their visibility. Nothing stores a
 * custom order or hidden items, so both lists are the menu's three tabs, all visible.
 */
object NavigationMenus {
    class NavItem(val itemId: Int, val isVisible: Boolean)

    fun getMenuItems(context: Context): List<NavItem> =
        listOf(R.id.trendingFragment, R.id.toolsFragment, R.id.libraryFragment).map { NavItem(it, true) }

    fun getCustomMenuItems(context: Context): List<NavItem> = getMenuItems(context)
}
