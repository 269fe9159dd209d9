/*
 * Loads and shows an AdMob app-open ad and treats a loaded ad as usable only for four hours after
 * loadTime. load skips the request when a fresh ad is already held; otherwise it requests one and
 * records loadTime, adOpen and adModel.cacheAdMob. show relies on isAllowShow and, when it is
 * refused, may start a reload for a stale ad. The full-screen callback keeps isAdShowed and
 * timeShowAd in step with the display and reports results to the optional show listener.
 */
package com.soldetec.libads.admob

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.soldetec.libads.base.BaseAd
import com.soldetec.libads.base.BaseOpenAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel

class AdmobOpen(adModel: AdModel) : BaseOpenAd(adModel) {


    private var adOpen: AppOpenAd? = null
    private fun isReady() = adOpen != null && wasLoadTimeLessThanNHoursAgo(4)

    /**
     * Compares the time elapsed since loadTime with numHours hours. With 4 the limit is 14,400,000
     * ms, so a load 3 h 59 min ago counts as fresh and one exactly 4 h ago does not.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = System.currentTimeMillis() - loadTime;
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < (numMilliSecondsPerHour * numHours)
    }
    override fun load(activity: Activity, baseAdLoaderListener: BaseAd.BaseAdLoaderListener?) {
        // A fresh ad that is already held is reported through onError, the same callback used for
        // a type mismatch or a failed load.
        if (isReady()) {
            baseAdLoaderListener?.onError()
            return
        }
        if (adModel.adType != AdType.Admob && adModel.adType != AdType.ALL) {
            baseAdLoaderListener?.onError()
            return
        }
        val idAdmob = adModel.idAdmob ?: return
        val adRequest = AdRequest.Builder().build()
        AppOpenAd.load(activity, idAdmob, adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    adModel.cacheAdMob = null
                    adOpen = null
                    baseAdLoaderListener?.onError()
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)
                    loadTime = System.currentTimeMillis()
                    adOpen = ad
                    adModel.cacheAdMob = this@AdmobOpen
                    Log.d("XXXX", "onAdLoaded")
                    baseAdLoaderListener?.onLoaded()
                }
            })
    }

    override fun show(
        activity: Activity,
        baseAdShowedListener: BaseAd.BaseAdShowedListener?
    ) {
        if (!isAllowShow()) {
            // A refused show starts a reload only when loadTime is at least four hours old and the
            // model allows the next load; the listener gets onError in every refused case.
            if (!wasLoadTimeLessThanNHoursAgo(4)) {
                if (adModel.isAllowLoadNext) {
                    load(activity)
                }
            }
            baseAdShowedListener?.onError()
            return
        }

        // Dismissal resets adShowed, stamps timeShowAd, drops the used ad and may reload. A show
        // failure drops the failed ad and notifies the listener.
        adOpen?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                isAdShowed = false
                timeShowAd = System.currentTimeMillis()
                adOpen = null
                if (adModel.isAllowLoadNext) {
                    load(activity)
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                adOpen = null
                baseAdShowedListener?.onError()
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                isAdShowed = true
                baseAdShowedListener?.onAdShowed()
            }
        }
        adOpen?.show(activity)
        // The cache is cleared as soon as display is requested, while adOpen itself is dropped
        // only by the callback.
        adModel.cacheAdMob = null
    }
}
