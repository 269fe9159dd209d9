// Stand-in for the AppLovin MAX ad and listener types (see ../sdk/AppLovinSdk.kt).
package com.applovin.mediation

interface MaxAd

interface MaxError {
    companion object {
        /**
         * The no-fill error carries no code or message here, unlike MAX's MaxError, which has
         * getCode and getMessage.
         */
        internal fun noFill(): MaxError = object : MaxError {}
    }
}

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}
