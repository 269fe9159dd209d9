// Stand-in for AppLovin MAX banners, interstitials and app-open ads (see ../../sdk/AppLovinSdk.kt): a banner
// holds a plain labelled view; a full-screen ad reports displayed, then hidden.
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.sdk.AppLovinSdk

class MaxAdView(private val adUnitId: String, activity: Activity) : FrameLayout(activity) {
    private var listener: MaxAdViewAdListener? = null

    fun setListener(listener: MaxAdViewAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        AppLovinSdk.answer(adUnitId, {
            removeAllViews()
            addView(TextView(context).apply { text = "Ad"; gravity = Gravity.CENTER })
            listener?.onAdLoaded(object : MaxAd {})
        }, { id, error -> listener?.onAdLoadFailed(id, error) })
    }
}

/** The full-screen ads' shared part: load fills one ad; showAd displays it, then hides it. */
open class MaxFullscreenAd internal constructor(private val adUnitId: String) {
    private var listener: MaxAdListener? = null
    private var ad: MaxAd? = null

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        AppLovinSdk.answer(adUnitId, {
            ad = object : MaxAd {}.also { listener?.onAdLoaded(it) }
        }, { id, error -> listener?.onAdLoadFailed(id, error) })
    }

    fun showAd() {
        val shown = ad ?: return
        ad = null
        listener?.onAdDisplayed(shown)
        Handler(Looper.getMainLooper()).post { listener?.onAdHidden(shown) }
    }
}

class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxFullscreenAd(adUnitId)

class MaxAppOpenAd(adUnitId: String, activity: Activity) : MaxFullscreenAd(adUnitId)
