/*
 * Reports a find-song failure by posting an error event on the default EventBus, logging an
 * analytics event, then finishing the given activity.
 */
package com.music.findsong.activity

import media.library.AnalyticsLogger
import events.FindSongErrorEvent
import org.greenrobot.eventbus.EventBus

class FindSongActivityErrorAction(private val activity :FindSongActivity) {
    fun invoke() {
        val event = FindSongErrorEvent()
        event.isError = true
        EventBus.getDefault().post(event)
        AnalyticsLogger.logEvent("open_find_main_error", "open_find_main_error", "open_find_main_error")
        activity.finish()
    }
}
