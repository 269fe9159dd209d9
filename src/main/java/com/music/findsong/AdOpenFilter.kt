/*
 * Tells AdManager, through its AdOpenListener hook, on which screens an app-open ad may appear:
 * six activity types are blocked and every other activity is allowed.
 */
package com.music.findsong

import android.app.Activity
import com.music.findsong.activity.AudioPlayerActivity
import com.music.findsong.activity.FindSongFromTikTokActivity
import com.music.findsong.activity.FindSongFromVideoActivity
import com.music.findsong.activity.MainActivity
import com.music.findsong.activity.PlayListActivity
import com.music.findsong.activity.PreviewActivity
import com.soldetec.libads.AdManager

class AdOpenFilter: AdManager.AdOpenListener {
    override fun isAllowShow(activity: Activity?): Boolean {
        // A null activity passes every !is check, so it returns true.
        return activity !is PreviewActivity && activity !is MainActivity &&
                activity !is FindSongFromTikTokActivity &&
                activity !is FindSongFromVideoActivity &&
                activity !is PlayListActivity &&
                activity !is AudioPlayerActivity
    }
}
