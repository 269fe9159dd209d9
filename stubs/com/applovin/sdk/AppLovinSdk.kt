// Stand-in for the AppLovin MAX SDK (com.applovin.sdk, com.applovin.mediation): the SDK needs the maker's SDK
// key and AppLovin's servers, which the code does not hold. Every request is filled with a plain placeholder ad
// on the main thread (or answers "no fill" while a test sets AppLovinSdk.noFill).
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxError

class AppLovinSdk private constructor() {
    var isInitialized = false
        private set
    var mediationProvider: String? = null

    fun initializeSdk() {
        isInitialized = true
    }

    companion object {
        private val sdk = AppLovinSdk()

        /** Set by a test to make every request answer "no fill". */
        @JvmStatic
        var noFill = false

        @JvmStatic
        fun getInstance(context: Context) = sdk

        internal fun answer(adUnitId: String?, filled: () -> Unit, failed: (String, MaxError) -> Unit) {
            Handler(Looper.getMainLooper()).post {
                if (noFill) failed(adUnitId ?: "", MaxError.noFill()) else filled()
            }
        }
    }
}

object AppLovinSdkUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).toInt()
}
