// Stand-in for Google Mobile Ads' native ads (see ../Ads.kt): a filled native ad is a plain placeholder
// (headline, body, button text) that NativeAdView shows in the views the code registers.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.view.View
import com.google.android.gms.ads.VideoOptions

class NativeAd internal constructor() {
    val headline: String = "Ad"
    val body: String? = "Sponsored content"
    val callToAction: String? = "Open"
    val icon: Image? = null
    val price: String? = null
    val store: String? = null
    val advertiser: String? = null

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd?)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun setVideoOptions(options: VideoOptions) = this
        fun build() = NativeAdOptions()
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var starRatingView: View? = null
    var priceView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null

    /**
     * The empty body does nothing in this stub, unlike the SDK, which registers the ad with this
     * view for impression and click tracking.
     */
    fun setNativeAd(ad: NativeAd) {
    }
}
