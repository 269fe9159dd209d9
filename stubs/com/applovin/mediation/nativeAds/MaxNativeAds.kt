// Stand-in for AppLovin MAX native ads (see ../../sdk/AppLovinSdk.kt): a filled native ad is a plain placeholder
// (title, body, advertiser, button text) that render() writes into the binder's views.
package com.applovin.mediation.nativeAds

import android.app.Activity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinSdk

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}

class MaxNativeAdViewBinder private constructor(internal val builder: Builder) {
    class Builder(internal val layoutResId: Int) {
        internal var titleId = 0
        internal var bodyId = 0
        internal var advertiserId = 0
        internal var callToActionId = 0

        fun setTitleTextViewId(id: Int) = apply { titleId = id }
        fun setBodyTextViewId(id: Int) = apply { bodyId = id }
        fun setAdvertiserTextViewId(id: Int) = apply { advertiserId = id }
        /**
         * Icon and media ids are ignored here, unlike the MAX SDK, whose binder fills those views
         * with the ad's icon and media.
         */
        fun setIconImageViewId(id: Int) = this
        fun setMediaContentViewGroupId(id: Int) = this
        fun setCallToActionButtonId(id: Int) = apply { callToActionId = id }
        fun build() = MaxNativeAdViewBinder(this)
    }
}

/** Holds the binder's layout. */
class MaxNativeAdView(internal val binder: MaxNativeAdViewBinder, activity: Activity) : FrameLayout(activity) {
    init {
        LayoutInflater.from(activity).inflate(binder.builder.layoutResId, this, true)
    }
}

class MaxNativeAdLoader(private val adUnitId: String?, activity: Activity) {
    private var listener: MaxNativeAdListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        AppLovinSdk.answer(adUnitId, { listener?.onNativeAdLoaded(null, object : MaxAd {}) },
            { id, error -> listener?.onNativeAdLoadFailed(id, error) })
    }

    /**
     * Writes fixed placeholder text rather than the ad's own assets, as MAX's render does.
     */
    fun render(view: MaxNativeAdView, ad: MaxAd): Boolean {
        val ids = view.binder.builder
        view.findViewById<TextView>(ids.titleId)?.text = "Ad"
        view.findViewById<TextView>(ids.bodyId)?.text = "Sponsored content"
        view.findViewById<TextView>(ids.advertiserId)?.text = "Advertiser"
        view.findViewById<TextView>(ids.callToActionId)?.text = "Open"
        return true
    }

    fun destroy(ad: MaxAd?) {
    }
}
