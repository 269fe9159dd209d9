package com.music.findsong.activity

import android.view.View

class FindSongFromTikTokErrorAction(private val activity: FindSongFromTikTokActivity) {
    fun invoke() {
        activity.binding.loadingView.visibility = View.GONE
        activity.binding.searchingView.visibility = View.GONE
        activity.binding.errorView.visibility = View.VISIBLE
    }
}
