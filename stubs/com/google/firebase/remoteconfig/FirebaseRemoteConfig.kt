// Stand-in for Firebase Remote Config: the service needs the maker's Firebase project, which the code does not
// hold. It answers from the defaults it is given (an XML defaults map) and completes its tasks at once.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val values = mutableMapOf<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** Reads a `<defaultsMap>` of `<entry><key/><value/></entry>` from res/xml. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = application().resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value" && key != null) values[key] = parser.text
            }
        }
        return Tasks.forResult(null)
    }

    /** Nothing can be fetched without the project's server, so the defaults stay active: completes with false. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance

        private fun application() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}
