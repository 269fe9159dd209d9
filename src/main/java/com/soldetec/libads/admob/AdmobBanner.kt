/*
 * Loads an adaptive AdMob banner into a caller's FrameLayout and blocks the caller until the ad
 * either loads or fails. show checks the ad type and unit id, then launches the view setup on
 * scopeMain while the calling thread waits on a lock condition. The AdListener callbacks record
 * the outcome in a shared BooleanRef, update adModel.cacheAdMob and signal that condition.
 * getAdSize turns the screen width into density-independent pixels for the anchored adaptive size.
 */
package com.soldetec.libads.admob

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.soldetec.libads.base.BaseBannerAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

class AdmobBanner(adModel: AdModel) : BaseBannerAd(adModel) {

    fun getAdSize(activity: Activity): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels
        // Converts pixels to dp and truncates the result; for example, 1080 px at density 2.75
        // gives 392.7, which is stored as 392.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    override suspend fun show(activity: Activity, layout: FrameLayout, layoutSimmer: Int): Boolean {
        // Only Admob or ALL models are served; any other type returns false without touching the
        // layout.
        if (adModel.adType != AdType.Admob && adModel.adType != AdType.ALL) {
            return false
        }
        val idAdmob = adModel.idAdmob ?: return false
        // Starts false, is written by whichever listener callback fires, and is read only after
        // the wait ends.
        val isShowed = Ref.BooleanRef()
        val lock = ReentrantLock()
        val condition = lock.newCondition()
        // Blocks until the banner listener reports a load result
        runBlocking {
            lock.withLock {
                scopeMain.launch {
                    loadShimmerNative(activity, layout, layoutSimmer)
                    val adRequest = AdRequest.Builder().build()
                    val adSize = getAdSize(activity)
                    val adView = AdView(activity)
                    adView.adUnitId = idAdmob
                    adView.visibility = View.VISIBLE
                    adView.adSize = adSize

                    adView.adListener = object : AdListener() {


                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            // On failure the container is hidden and the cached reference cleared
                            // before the waiting caller is woken.
                            layout.visibility = View.GONE
                            adModel.cacheAdMob = null
                            isShowed.element = false
                            lock.withLock {
                                condition.signalAll()
                            }
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            // Any existing children of the layout are replaced by the loaded
                            // banner.
                            layout.removeAllViews()
                            layout.addView(adView)
                            adView.visibility = View.VISIBLE
                            adModel.cacheAdMob = this@AdmobBanner
                            isShowed.element = true
                            lock.withLock {
                                condition.signalAll()
                            }
                        }
                    }
                    adView.loadAd(adRequest)
                }
                // The lock is held until await releases it, so neither callback can signal before
                // the wait begins, because both must take the same lock.
                condition.await()
            }
        }
        return isShowed.element
    }


}
