// Stand-in for Google Mobile Ads' interstitial (see ../Ads.kt): a filled ad reports shown, then dismissed.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        callback?.onAdShowedFullScreenContent()
        // Nothing is shown: dismissal follows on the next main-thread turn, whereas the SDK waits
        // until the user closes the ad.
        Handler(Looper.getMainLooper()).post { callback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            MobileAds.answer({ callback.onAdLoaded(InterstitialAd()) }, { callback.onAdFailedToLoad(it) })
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
