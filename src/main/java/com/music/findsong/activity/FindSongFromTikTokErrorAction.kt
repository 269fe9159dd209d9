/*
 * Hides the loading container and related list on the given TikTok find-song screen and shows its
 * no-result container instead.
 */
package com.music.findsong.activity

import android.view.View

class FindSongFromTikTokErrorAction(private val activity: FindSongFromTikTokActivity) {
    fun invoke() {
        activity.binding.containerLoading.visibility = View.GONE
        activity.binding.relatedRecView.visibility = View.GONE
        activity.binding.containerNoResult.visibility = View.VISIBLE
    }
}
