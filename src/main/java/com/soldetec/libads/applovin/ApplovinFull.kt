/*
 * Loads and shows an AppLovin MAX interstitial for one ad model, keeping at most one
 * MaxInterstitialAd per instance. A successful load publishes this object in
 * adModel.cacheAdApplovin. Hiding, load failure or display failure clears both the cache and the
 * instance so that a new load can start. Once the ad is hidden, the next one may be preloaded and
 * the closing time is recorded.
 */
package com.soldetec.libads.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.soldetec.libads.base.BaseAd
import com.soldetec.libads.base.BaseFullAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel

class ApplovinFull(adModel: AdModel) : BaseFullAd(adModel) {
    private var maxInterstitialAd: MaxInterstitialAd? = null

    override fun load(activity: Activity, baseAdLoaderListener: BaseAd.BaseAdLoaderListener?) {
        // While an ad is pending or loaded, repeat calls do nothing until a callback clears the
        // field.
        if (maxInterstitialAd != null)
            return
        if (adModel.adType == AdType.Applovin || adModel.adType == AdType.ALL) {
            val idAdApplovin = adModel.idAdApplovin ?: return
            maxInterstitialAd = MaxInterstitialAd(idAdApplovin, activity)

            maxInterstitialAd?.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    adModel.cacheAdApplovin = this@ApplovinFull
                    baseAdLoaderListener?.onLoaded()
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    isAdShowed = true
                }

                override fun onAdHidden(ad: MaxAd) {
                    adModel.cacheAdApplovin = null
                    // Cleared before calling load again; otherwise the guard at the top of load
                    // would return at once.
                    maxInterstitialAd = null
                    if (adModel.isAllowLoadNext)
                        // This reload is started without a loader listener.
                        load(activity)
                    isAdShowed = false
                    // Records when the ad closed; this is the only place in the class that sets
                    // timeShowAd.
                    timeShowAd = System.currentTimeMillis()
                }

                override fun onAdClicked(ad: MaxAd) {

                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    maxInterstitialAd = null
                    adModel.cacheAdApplovin = null
                    isAdShowed = false
                    baseAdLoaderListener?.onError()
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    isAdShowed = false
                    maxInterstitialAd = null
                    adModel.cacheAdApplovin = null
                }
            })
            maxInterstitialAd?.loadAd()
        }

    }

    override fun show(activity: Activity) {
        // Whether a show may happen is decided by isAllowShow; if no ad instance exists, nothing
        // is shown.
        if (isAllowShow().not()) return
        maxInterstitialAd?.showAd()
    }


}
