/*
 * Gives the ViewPager a fixed fragment list and returns the same instance for each position, so
 * page numbers are plain list indices.
 */
package com.music.findsong.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class MainPagerAdapter(
    val fragments: ArrayList<Fragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
