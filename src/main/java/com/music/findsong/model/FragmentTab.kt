/*
 * Pairs a tab title with the fragment shown under it.
 */
package com.music.findsong.model

import androidx.fragment.app.Fragment

data class FragmentTab(
    val title: String,
    val fragment: Fragment
)
