/*
 * Wraps an AppLovin native ad: loadAd preloads one ad into nativeAd and registers this object in
 * adModel.cacheAdApplovin, and show renders it into a caller-supplied FrameLayout. When show finds
 * no preloaded ad, it shows a shimmer placeholder, starts a fresh load on the main scope, and
 * blocks an IO thread on a lock condition until a load callback signals. On success the callback
 * calls show again, which then takes the fast path and renders. The loader object is kept in
 * nativeAdLoader because the same loader that loaded an ad is used to render and destroy it.
 */
package com.soldetec.libads.applovin

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.soldetec.libads.R
import com.soldetec.libads.base.BaseNativeAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApplovinNative(adModel: AdModel) : BaseNativeAd(adModel) {

    private var nativeAdLoader: MaxNativeAdLoader? = null
    private var nativeAd: MaxAd? = null

    override fun loadAd(activity: Activity) {
        // A held ad makes this a no-op, so repeated preload calls never replace an ad that is
        // ready to show.
        if (nativeAd != null) {
            return
        }

        // Only the Applovin or ALL ad types load here; any other type leaves nativeAd null.
        if (adModel.adType != AdType.Applovin && adModel.adType != AdType.ALL) {
            return
        }
        val id = adModel.idAdApplovin
        nativeAdLoader = MaxNativeAdLoader(id, activity).apply {

            // Set the listener for ad events
            setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                    // Clean up any pre-existing native ad.
                    if (this@ApplovinNative.nativeAd != null) {
                        // The previous ad is released through the current loader before the
                        // reference is overwritten.
                        nativeAdLoader?.destroy(this@ApplovinNative.nativeAd)
                    }

                    this@ApplovinNative.nativeAd = ad
                    // Registering this instance in the shared model marks it as holding a ready
                    // ad.
                    adModel.cacheAdApplovin = this@ApplovinNative
                }

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    adModel.cacheAdApplovin = null
                }

                override fun onNativeAdClicked(ad: MaxAd) {

                }
            })
        }

        // Load a native ad
        nativeAdLoader?.loadAd()
    }

    private fun createNativeAdView(activity: Activity, layoutNative: Int): MaxNativeAdView {
        // The binder maps view ids to ad fields, so the layoutNative resource must contain each of
        // these ids.
        val binder: MaxNativeAdViewBinder = MaxNativeAdViewBinder.Builder(layoutNative)
            .setTitleTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_body)
            .setAdvertiserTextViewId(R.id.ad_advertiser)
            .setIconImageViewId(R.id.ad_icon)
            .setMediaContentViewGroupId(R.id.ad_media)
            .setCallToActionButtonId(R.id.ad_call_to_action)
            .build()

        return MaxNativeAdView(binder, activity)
    }

    override suspend fun show(
        activity: Activity, layout: FrameLayout, layoutNative: Int, layoutSimmer: Int
    ): Boolean {
        // Fast path for an ad that is already loaded: rendering is posted to scopeMain and true is
        // returned at once, before the view is actually added.
        nativeAd?.let{
            scopeMain.launch {
                layout.removeAllViews()
                layout.visibility = View.VISIBLE
                val adView = createNativeAdView(activity, layoutNative)
                nativeAdLoader?.render(adView, it)
                layout.addView(adView)
                // Only the model's cache entry is cleared; nativeAd stays set, so a later show
                // renders the same ad again.
                adModel.cacheAdApplovin = null
            }
            return true
        }

        val id = adModel.idAdApplovin
        // Stays null until a load callback runs; null and false both make show return false.
        var isResult : Boolean? = null
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        // Suspends the caller while an IO thread waits until the load callback signals the result
        withContext(Dispatchers.IO) {
            // The IO thread takes the lock before the load starts, so a callback cannot signal
            // until this thread is waiting.
            lock.withLock {
                scopeMain.launch {
                    loadShimmerNative(activity, layout, layoutSimmer)

                    nativeAdLoader = MaxNativeAdLoader(id, activity).apply {

                        // Set the listener for ad events
                        setNativeAdListener(object : MaxNativeAdListener() {
                            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                                // Clean up any pre-existing native ad.
                                if (this@ApplovinNative.nativeAd != null) {
                                    nativeAdLoader?.destroy(this@ApplovinNative.nativeAd)
                                }

                                this@ApplovinNative.nativeAd = ad
                                adModel.cacheAdApplovin = this@ApplovinNative
                                // Written on the callback thread and read after await; the lock
                                // handoff orders the write before the read.
                                isResult = true

                                scopeMain.launch {
                                    // With nativeAd now set, this nested call takes the fast path
                                    // and renders the new ad.
                                    show(activity, layout, layoutNative, layoutSimmer)
                                }

                                lock.withLock{
                                    condition.signalAll()
                                }
                            }

                            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                                adModel.cacheAdApplovin = null
                                isResult = false

                                lock.withLock{
                                    condition.signalAll()
                                }
                            }

                            override fun onNativeAdClicked(ad: MaxAd) {

                            }
                        })
                    }

                    // Load a native ad
                    nativeAdLoader?.loadAd()
                }

                // await releases the lock, letting a callback acquire it and call signalAll, then
                // reacquires it before returning.
                condition.await()
            }
        }

        return isResult == true
    }
}
