/*
 * Loads and shows an AdMob interstitial and holds at most one loaded ad in myAd. load fills myAd
 * and sets adModel.cacheAdMob on success, and clears both on failure. show attaches a full-screen
 * callback that sets isAdShowed while the ad is on screen. On dismissal the callback drops the ad,
 * records timeShowAd and may start the next load.
 */
package com.soldetec.libads.admob

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.soldetec.libads.base.BaseAd
import com.soldetec.libads.base.BaseFullAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel

class AdmobFull(adModel: AdModel) : BaseFullAd(adModel) {
    private var myAd: InterstitialAd? = null
    override fun load(activity: Activity, baseAdLoaderListener: BaseAd.BaseAdLoaderListener?) {
        // If an ad is already loaded, the call returns without notifying the listener.
        if (myAd != null) {
            return
        }
        if (adModel.adType != AdType.Admob && adModel.adType != AdType.ALL) {
            baseAdLoaderListener?.onError()
            return
        }
        // A missing unit id also returns without calling the listener.
        val idAdmob = adModel.idAdmob ?: return
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            activity, idAdmob, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    adModel.cacheAdMob = null
                    myAd = null
                    baseAdLoaderListener?.onError()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    myAd = interstitialAd
                    adModel.cacheAdMob = this@AdmobFull
                    baseAdLoaderListener?.onLoaded()

                }
            })
    }

    override fun show(activity: Activity) {
        if (!isAllowShow()) {
            return
        }

        // The callback is attached before show so that the dismissal handler can reload once the
        // ad closes.
        myAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                myAd = null
                if (adModel.isAllowLoadNext) {
                    load(activity)
                }
                timeShowAd = System.currentTimeMillis()
                isAdShowed = false
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                isAdShowed = true
            }
        }
        myAd?.show(activity)
        // The cache is cleared right after display is requested, even if myAd was null.
        adModel.cacheAdMob = null
    }
}
