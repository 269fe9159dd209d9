/*
 * Shows an AppLovin MAX banner in a given container and reports whether it loaded. The caller
 * suspends while an IO thread holds a lock and waits on its condition. Meanwhile a main-thread
 * coroutine shows a shimmer placeholder, adds a MaxAdView and starts the load. The load or failure
 * callback records the outcome in a shared flag and signals the condition, which ends the wait so
 * the flag can be returned.
 */
package com.soldetec.libads.applovin

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.soldetec.libads.base.BaseBannerAd
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.model.AdModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ApplovinBanner(adModel: AdModel) : BaseBannerAd(adModel) {
    override suspend fun show(
        activity: Activity,
        layout: FrameLayout,
        layoutSimmer: Int,
    ):Boolean {
        // Only models set to AppLovin or to all networks are served here; any other type, or a
        // missing unit id, returns false without touching the layout.
        if (adModel.adType == AdType.Applovin || adModel.adType == AdType.ALL) {
            val idAdApplovin = adModel.idAdApplovin ?: return false
            val lock = ReentrantLock()
            var isShowed:Boolean? = null
            val condition = lock.newCondition()
            // Suspends the caller while an IO thread waits until the ad either loads or fails, so
            // the result below is already decided when returned and the main thread stays free
            // to run the load.
            withContext(Dispatchers.IO) {
                lock.withLock {
                    // This is launched while the lock is held, so either callback can only take
                    // the lock after the await below has released it, and a signal cannot arrive
                    // before anyone is waiting.
                    scopeMain.launch {
                        val loaderView = loadShimmerNative(activity, layout, layoutSimmer)
                        val maxAdView = MaxAdView(idAdApplovin, activity)
                        // Converts 60 dp to pixels for this device; the banner fills the width and
                        // takes that height.
                        val heightDp = AppLovinSdkUtils.dpToPx(activity, 60)
                        maxAdView.layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            heightDp
                        )
                        layout.addView(maxAdView)

                        maxAdView.setListener(object : MaxAdViewAdListener {
                            override fun onAdLoaded(ad: MaxAd) {
                                // The placeholder is removed only on success; on failure the whole
                                // container is hidden instead.
                                layout.removeView(loaderView)
                                layout.visibility = View.VISIBLE
                                maxAdView.visibility = View.VISIBLE
                                // Set before signalling so the IO thread reads the outcome once it
                                // wakes.
                                isShowed = true
                                lock.withLock {
                                    condition.signalAll() // Notify the waiting coroutine
                                }

                            }

                            override fun onAdDisplayed(ad: MaxAd) {

                            }

                            override fun onAdHidden(ad: MaxAd) {

                            }

                            override fun onAdClicked(ad: MaxAd) {

                            }

                            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                                // Hiding the container also hides the shimmer view, which the
                                // failure path leaves attached.
                                layout.visibility = View.GONE
                                maxAdView.visibility = View.GONE
                                isShowed = false
                                lock.withLock {
                                    condition.signalAll() // Notify the waiting coroutine
                                }
                            }

                            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {

                            }

                            override fun onAdExpanded(ad: MaxAd) {

                            }

                            override fun onAdCollapsed(ad: MaxAd) {

                            }
                        })
                        // Load the first ad
                        maxAdView.loadAd()
                    }


                    // Releases the lock while blocking this IO thread, and returns once a callback
                    // has signalled and the lock is reacquired.
                    condition.await() // Wait until signalAll() is called
                }
            }
            // Only a true value set by onAdLoaded counts as shown.
            return isShowed == true
        } else
            return false
    }
}
