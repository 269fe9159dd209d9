// Stand-in for Firebase Analytics: the service needs the maker's Firebase project, which the code does not hold.
// Events go to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name ${params?.keySet()?.associateWith { params.get(it) } ?: ""}")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
