/*
 * Sends Firebase Analytics events, fetching the instance from the application on first use and
 * tagging each value with a running count.
 */
package media.library

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.music.findsong.FindSongApplication

object AnalyticsLogger {
    var analytics: FirebaseAnalytics? = null
    var eventCounter = 0

    @JvmStatic
    fun logEvent(eventName: String, key: String, value: String) {
        try {
            if (analytics == null) {
                val app = FindSongApplication.getInstance()
                analytics = FirebaseAnalytics.getInstance(app)
            }
            analytics!!.let {
                val bundle = Bundle()
                // The count is incremented before use, so a first call with value "ok" sends
                // "ok_1" and the next sends "ok_2".
                bundle.putString(key, value + "_" + ++eventCounter)
                it.logEvent(eventName, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            // Dropping the instance makes the next call fetch it again.
            analytics = null
        }
    }
}
