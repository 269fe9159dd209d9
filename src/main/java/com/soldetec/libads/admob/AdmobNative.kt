/*
 * Loads AdMob native ads into a shared list and shows one of them inside a FrameLayout. loadAd
 * fetches ads up to adModel.maxAds through addLoadedNativeAd, which signals the shared lock and
 * condition when the list is full. show normally picks a random ad from that list. When the list
 * is empty, show either waits up to ten seconds on that condition (cache mode) or loads a single
 * ad and blocks until its own callback fires (non-cache mode). Both public methods act only when
 * adType is Admob or ALL.
 */
package com.soldetec.libads.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.soldetec.libads.R
import com.soldetec.libads.base.BaseNativeAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AdmobNative(adModel: AdModel) : BaseNativeAd(adModel) {
    /**
     * Ads waiting to be shown; filled by addLoadedNativeAd and by the single-ad loader in show,
     * and emptied by show only when isNativeCache is false.
     */
    internal val listNative: MutableList<NativeAd> = mutableListOf()
    /**
     * Counts shows from the cached list; once it reaches maxAds in cache mode, the next loadAd
     * clears the list so that fresh ads are fetched.
     */
    private var countShowed = 0
    private val lock = ReentrantLock()

    /**
     * Signalled when the list reaches maxAds or when loadAd finds nothing to request; the
     * cache-mode path of show waits on it.
     */
    private val condition = lock.newCondition()
    /**
     * layoutNative must have a NativeAdView as its root, or the cast throws; whatever the
     * container held is replaced, then the ad is bound with media enabled.
     */
    private fun addNativeView(
        context: Context,
        layout: FrameLayout,
        ad: NativeAd,
        layoutNative: Int
    ) {
        val adView = LayoutInflater.from(context).inflate(layoutNative, null) as NativeAdView

        layout.removeAllViews()
        layout.addView(adView)

        populateUnifiedNativeAdView(ad, adView, true)
    }

    /**
     * Registers this object as adModel.cacheAdMob and requests only the number of ads still
     * missing from the list; nothing happens without an AdMob id.
     */
    override fun loadAd(activity: Activity) {
        if (adModel.adType == AdType.Admob || adModel.adType == AdType.ALL) {
            adModel.idAdmob?.let {
                adModel.cacheAdMob = this

                val videoOptions = VideoOptions.Builder()
                    .setStartMuted(true)
                    .build()

                val adOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build()

                // Each delivered ad goes to addLoadedNativeAd, which appends it and wakes waiters
                // once the list holds maxAds.
                val adLoader = AdLoader.Builder(
                    activity, it
                ).forNativeAd { ad: NativeAd? ->
                    addLoadedNativeAd(this, ad)
                }.withNativeAdOptions(adOptions).build()

                // Example: with maxAds 3, cache mode and three shows done, countShowed returns to
                // 0 and the list empties, so 3 new ads are requested below.
                if (countShowed >= adModel.maxAds && adModel.isNativeCache) {
                    countShowed = 0
                    listNative.clear()
                }
                // With maxAds 3 and 1 ad held, 2 ads are requested; with a full list no callback
                // will come, so waiters are woken here instead.
                if (adModel.maxAds - listNative.size > 0) {
                    adLoader.loadAds(AdRequest.Builder().build(), adModel.maxAds - listNative.size)
                }else{
                    lock.withLock {
                        condition.signalAll()
                    }
                }

            }
        }
    }

    /**
     * Binds the ad to views found by the ids ad_media, ad_headline, ad_body, ad_call_to_action,
     * ad_icon and ad_stars. A field the ad lacks hides its view: INVISIBLE keeps the layout space,
     * while a missing icon uses GONE. Any exception is printed and swallowed.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: NativeAd?,
        adView: NativeAdView?,
        isHasMedia: Boolean
    ) {
        if (adView == null) return
        try {
            if (isHasMedia) {
                adView.mediaView = adView.findViewById(R.id.ad_media)
            }
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById<View?>(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById<View?>(R.id.ad_icon)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)

            (adView.headlineView as? TextView)?.let {
                if (nativeAd != null) it.text = nativeAd.headline
            }
            // With a null ad, only the view lookups run and nothing is registered.
            nativeAd?.let { ad ->
                if (adView.visibility != View.VISIBLE) {
                    adView.visibility = View.VISIBLE

                }
                adView.callToActionView?.apply {
                    if (ad.callToAction == null) {
                        visibility = View.INVISIBLE

                    } else {
                        visibility = View.VISIBLE

                        if (this is TextView) {
                            this.text = ad.callToAction
                        }
                    }
                }

                adView.iconView?.apply {
                    if (ad.icon == null) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        if (this is ImageView) this.setImageDrawable(
                            ad.icon!!.drawable
                        )
                    }
                }

                adView.priceView?.apply {
                    if (ad.price == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        if (this is TextView) this.text = ad.price
                    }
                }

                adView.storeView?.apply {

                    if (ad.store == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        if (this is TextView) this.text = ad.store
                    }
                }

                adView.starRatingView

                adView.bodyView?.apply {

                    if (ad.body == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        if (this is TextView) this.text = ad.body
                    }
                }
                adView.advertiserView?.apply {

                    if (ad.advertiser == null) {
                        visibility = View.INVISIBLE
                    } else {
                        visibility = View.VISIBLE
                        if (this is TextView) this.text = ad.advertiser
                    }
                }

                // Registers the ad with the view after all its asset views are set and filled.
                adView.setNativeAd(ad)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when an ad was handed to the UI or a load succeeded, and false when nothing
     * could be shown or adType is neither Admob nor ALL.
     */
    override suspend fun show(
        activity: Activity,
        layout: FrameLayout,
        layoutNative: Int,
        layoutSimmer: Int
    ): Boolean {
        if (adModel.adType == AdType.Admob || adModel.adType == AdType.ALL) {

            if(listNative.isNotEmpty()){
                try{
                    // Example: with 4 ads held, any index from 0 to 3 may be chosen.
                    val indexRandom = (0 until listNative.size).random()
                    val ad = listNative[indexRandom]
                    // Non-cache mode consumes the ad; cache mode keeps it and counts the show
                    // toward the reset in loadAd.
                    if(!adModel.isNativeCache){
                        listNative.removeAt(indexRandom)
                    }else{
                        countShowed++
                    }
                    // The view is added later on scopeMain, so true is returned before the ad
                    // appears.
                    scopeMain.launch {
                        addNativeView(activity, layout, ad, layoutNative)
                    }

                }catch (e: Exception){
                    e.printStackTrace()
                }

                // Once a non-cache list is drained, clears the adModel reference set in loadAd.
                if(listNative.isEmpty() && !adModel.isNativeCache){
                    adModel.cacheAdMob = null
                }
                return true
            }
            
            if(adModel.isNativeCache){

                var isResult = false

                // Shows the shimmer layout, then blocks the calling thread while waiting for
                // loadAd to fill the list.
                runBlocking {

                    scopeMain.launch {
                        loadShimmerNative(activity, layout, layoutSimmer)
                    }
                    if(listNative.isEmpty()){
                        lock.withLock {
                            Log.d("XXXX", "await")
                            // The signal comes only when the list holds maxAds or loadAd had
                            // nothing to request, so a partly filled list waits the full 10
                            // seconds; the timeout result is ignored and the list is checked
                            // instead.
                            condition.await(10, TimeUnit.SECONDS)
                            Log.d("XXXX", "await done")

                        }

                    }

                    isResult = listNative.isNotEmpty()

                    // With ads present, show runs again and takes the first path; otherwise the
                    // container is cleared and hidden.
                    if (isResult) {
                        scopeMain.launch {
                            show(
                                activity, layout, layoutNative, layoutSimmer
                            )
                        }

                    } else {
                        scopeMain.launch {
                            layout.removeAllViews()
                            layout.visibility = View.GONE
                        }

                    }
                }
                return isResult

            }

            // Non-cache path: a local lock and condition, separate from the fields, pair this call
            // with its own load callbacks.
            var isResult = false


            adModel.idAdmob?.let {
                val lock = ReentrantLock()
                val condition = lock.newCondition()

                runBlocking {
                    // The lock is held while the load is posted, and await releases it, so a
                    // callback on another thread can take the lock only once this thread is
                    // waiting.
                    lock.withLock {
                        scopeMain.launch {
                            loadShimmerNative(
                                activity, layout, layoutSimmer
                            )
                            val videoOptions = VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()

                            val adOptions = NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build()

                            AdLoader.Builder(
                                activity, it
                            ).forNativeAd { ad: NativeAd? ->
                                ad?.let { nativeAd ->

                                    listNative.add(nativeAd)
                                    // Written from the callback and read after await returns,
                                    // which makes it the method's result.
                                    isResult = true
                                    scopeMain.launch {
                                        show(
                                            activity, layout, layoutNative, layoutSimmer
                                        )
                                    }
                                    lock.withLock {
                                        condition.signalAll()
                                    }

                                }
                            }.withAdListener(object : AdListener() {
                                // On failure the container is cleared and hidden, and the waiting
                                // thread is woken with a false result.
                                override fun onAdFailedToLoad(p0: LoadAdError) {
                                    super.onAdFailedToLoad(p0)
                                    layout.removeAllViews()
                                    layout.visibility = View.GONE
                                    isResult = false
                                    lock.withLock {
                                        condition.signalAll()
                                    }
                                }
                            }).withNativeAdOptions(adOptions).build()
                                .loadAd(AdRequest.Builder().build())
                        }

                        // Waits with no time limit until either the ad callback or the failure
                        // callback signals.
                        condition.await()

                    }
                }
            }

            return isResult
        }
        return false
    }


    companion object {
        /**
         * Appends a delivered ad and wakes the cache-mode waiter only when the size exactly equals
         * maxAds; a null ad is ignored.
         */
        private fun addLoadedNativeAd(an: AdmobNative, ad: NativeAd?) {
            ad?.let {
                an.listNative.add(it)
                if(an.listNative.size == an.adModel.maxAds){
                    an.lock.withLock {
                        an.condition.signalAll()
                    }
                }
            }
        }
    }

}
