/*
 * Wraps an AppLovin app-open ad: load builds a MaxAppOpenAd and its listener, and show displays it
 * when a loaded ad is younger than four hours. Listener callbacks keep loadTime, isAdShowed,
 * timeShowAd and adModel.cacheAdApplovin in step with the ad's lifecycle. Every failure or hide
 * drops appOpenAd, and reloads happen only when adModel.isAllowLoadNext is set.
 */
package com.soldetec.libads.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.soldetec.libads.base.BaseAd
import com.soldetec.libads.base.BaseOpenAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel

class ApplovinOpen(adModel: AdModel) : BaseOpenAd(adModel) {
    private var appOpenAd: MaxAppOpenAd? = null
    /**
     * Kept between show and the display callbacks, which report the outcome to it.
     */
    private var showListener: BaseAd.BaseAdShowedListener? = null

    private fun isReady(): Boolean {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference: Long = System.currentTimeMillis() - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // With numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 m ago (14,340,000 ms)
        // still counts as ready.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    override fun load(activity: Activity, baseAdLoaderListener: BaseAd.BaseAdLoaderListener?) {
        // A fresh ad is kept instead of being reloaded; a stale one falls through and is replaced.
        if (isReady()) {
            return
        }

        if (adModel.adType != AdType.Applovin && adModel.adType != AdType.ALL) {
            return
        }
        val idAdApplovin = adModel.idAdApplovin
        if (idAdApplovin == null) {
            return
        }
        appOpenAd = MaxAppOpenAd(idAdApplovin, activity)

        appOpenAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // The timestamp that isReady measures the four-hour age against.
                loadTime = System.currentTimeMillis()
                adModel.cacheAdApplovin = this@ApplovinOpen

                if(baseAdLoaderListener !=null) {
                    baseAdLoaderListener.onLoaded()
                }
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                appOpenAd = null
                adModel.cacheAdApplovin = null

                if(baseAdLoaderListener !=null) {
                    baseAdLoaderListener.onError()
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                isAdShowed = true
                showListener?.onAdShowed()
            }

            override fun onAdHidden(ad: MaxAd) {
                // A shown ad cannot be shown again, so it is dropped before any reload.
                appOpenAd = null
                adModel.cacheAdApplovin = null

                //Config để reload ngay hay không
                if(adModel.isAllowLoadNext) {
                    load(activity)
                }
                isAdShowed = false
                // Records when the ad was dismissed.
                timeShowAd = System.currentTimeMillis()
            }

            override fun onAdClicked(ad: MaxAd) {
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                appOpenAd = null
                adModel.cacheAdApplovin = null
                showListener?.onError()
            }
        })

        appOpenAd?.loadAd()
    }

    override fun show(activity: Activity, listener: BaseAd.BaseAdShowedListener?) {
        // While an ad is on screen, the caller is told it was shown and no second display starts.
        if (isAdShowed) {
            listener?.let{
                it.onAdShowed()
            }
            return
        }
        if (isReady()) {
            // The listener is told from onAdDisplayed or onAdDisplayFailed.
            showListener = listener
            appOpenAd?.showAd()
        } else {
            // With no ready ad, the caller gets an error at once, and a reload is started only if
            // the model allows it.
            listener?.onError()
            val loadNextAd = {
                if(adModel.isAllowLoadNext) {
                    load(activity, null)
                }
            }
            loadNextAd()
        }
    }
}
