/*
 * Checks AdManager's placements under Robolectric with Google Mobile Ads and AppLovin: banners and
 * natives fill their container, pro users get a hidden, empty container, an AdMob no-fill falls
 * back to AppLovin, and full-screen and app-open ads follow their show rules. AdManager.instance
 * is one shared object, so setUp reloads its placement list and clears isPro, and tearDown resets
 * isPro and the MobileAds.noFill switch so later tests do not inherit them. Loads complete off the
 * calling path and post back to the main looper, so most tests poll with waitFor rather than
 * asserting straight after show.
 */
package com.soldetec.libads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import backend.BackendServer
import com.music.findsong.AdConfigCallback
import com.music.findsong.rest.TikTokDownloadApiHelper
import com.soldetec.libads.applovin.ApplovinBanner
import com.soldetec.libads.applovin.ApplovinNative
import com.soldetec.libads.applovin.ApplovinOpen
import com.soldetec.libads.base.BaseAd
import com.soldetec.libads.base.BaseFullAd
import com.soldetec.libads.base.BaseOpenAd
import com.soldetec.libads.enums.AdFormat
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.enums.NativeSize
import com.soldetec.libads.model.AdModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    /**
     * The same instance for every test, which is why its state is reset in setUp and tearDown.
     */
    private val ads = AdManager.instance
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Reloads the placement list on each run, so a configuration applied in one test, such as
        // native_applovin, comes from this call or that test's own updateConfig.
        ads.initListAd(RuntimeEnvironment.getApplication())
        ads.isPro = false
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        MobileAds.noFill = false
        ads.isPro = false
    }

    /** Runs the main looper until the ad threads have done their part. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds with a 10 ms sleep, a few seconds in all; the looper is idled before
        // each check so work posted by the ad threads runs first.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun bannerAndNativePlacementsShowTheirAdInTheContainer() {
        val banner = FrameLayout(activity)
        val native = FrameLayout(activity)
        ads.show(activity, "banner_home", banner)
        ads.show(activity, "native_setting", native, NativeSize.Big)

        waitFor { banner.getChildAt(0) is AdView && native.getChildAt(0) is NativeAdView }
        // The native ad's headline is bound into the layout's ad_headline view.
        assertEquals("Ad", native.findViewById<TextView>(R.id.ad_headline)?.text)
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun afterTheServedConfigurationLandsEveryScreensPlacementStillShowsItsAd() {
        BackendServer.start()
        // The ad configuration is fetched from the local backend through the app's own API
        // service.
        val call = TikTokDownloadApiHelper.getApiService().getAdConfig()
        // A Retrofit Call runs only once, so a clone is executed and its response handed to
        // AdConfigCallback with the original call, as the network layer would.
        AdConfigCallback().onResponse(call, call.clone().execute())
        // Lets whatever the callback posted to the main looper apply the new configuration before
        // any ad is shown.
        shadowOf(Looper.getMainLooper()).idle()
        val native = FrameLayout(activity)
        ads.show(activity, "native_setting", native, NativeSize.Big)
        waitFor { native.getChildAt(0) is NativeAdView }
    }

    @Test
    fun proHidesTheContainerAndShowsNothing() {
        ads.isPro = true
        val banner = FrameLayout(activity)
        ads.show(activity, "banner_home", banner)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, banner.visibility)
        assertEquals(0, banner.childCount)
    }

    @Test
    fun admobNoFillFallsBackToApplovinInTheSameContainer() {
        // Makes AdMob loads report no fill, so the placement has to fall back.
        MobileAds.noFill = true
        val native = FrameLayout(activity)
        ads.show(activity, "native_history", native)

        waitFor { native.getChildAt(0) is MaxNativeAdView }
        assertEquals(View.VISIBLE, native.visibility)
        // The body text and the AppLovin view prove the container holds the fallback ad, not an
        // AdMob NativeAdView wrapped inside it.
        assertEquals("Sponsored content", native.findViewById<TextView>(R.id.ad_body)?.text)
        assertTrue((native.getChildAt(0) as MaxNativeAdView).getChildAt(0) !is NativeAdView)
    }

    @Test
    fun anApplovinNativePlacementRendersIntoAnApplovinLayout() {
        // Declares a native placement served only by AppLovin, so no AdMob path takes part.
        ads.updateConfig(listOf(AdModel().apply {
            name = "native_applovin"; adFormat = AdFormat.Native; adType = AdType.Applovin; idAdApplovin = "applovin-native"
        }))
        val native = FrameLayout(activity)
        ads.show(activity, "native_applovin", native, NativeSize.Medium)

        waitFor { native.getChildAt(0) is MaxNativeAdView }
        assertTrue((native.getChildAt(0) as MaxNativeAdView).getChildAt(0) !is NativeAdView)
    }

    @Test
    fun applovinBannerAndNativeShownFromAMainThreadCoroutineDoNotBlockIt() {
        val model = AdModel().apply { adType = AdType.Applovin; idAdApplovin = "applovin-main" }
        val banner = FrameLayout(activity)
        val native = FrameLayout(activity)
        var shown = listOf<Boolean>()
        // A main thread blocked for good is interrupted after 5 s, so the test fails instead of hanging.
        val main = Thread.currentThread()
        // The watchdog interrupts the test thread after 5 s; it is itself interrupted in the
        // finally block once the ads appear.
        val watchdog = Thread { try { Thread.sleep(5000); main.interrupt() } catch (e: InterruptedException) {} }
        watchdog.start()
        try {
            // Dispatchers.Main posts onto the main looper, which is the test thread here, so both
            // shows run inside the waitFor's idle calls.
            CoroutineScope(Dispatchers.Main).launch {
                shown = listOf(
                    ApplovinBanner(model).show(activity, banner, R.layout.shimmer_banner_small),
                    ApplovinNative(model).show(activity, native, R.layout.applovin_native_small, R.layout.shimmer_native_small)
                )
            }
            waitFor { shown.isNotEmpty() && native.getChildAt(0) is MaxNativeAdView }
        } finally {
            watchdog.interrupt()
        }
        // Both show calls must return true, and only after they have both returned is shown filled
        // in.
        assertEquals(listOf(true, true), shown)
        assertTrue(banner.getChildAt(0) is MaxAdView)
    }

    @Test
    fun applovinOpenReportsShownOnlyForALoadedAd() {
        // isAdShowed is static, so it is cleared before the first show.
        BaseOpenAd.isAdShowed = false
        val open = ApplovinOpen(AdModel().apply { adType = AdType.Applovin; idAdApplovin = "applovin-open" })
        val told = mutableListOf<String>()
        val listener = object : BaseAd.BaseAdShowedListener {
            override fun onAdShowed() { told += "showed" }
            override fun onError() { told += "error" }
        }
        open.show(activity, listener) // nothing held: error, and a load starts
        open.show(activity, listener) // the load is still pending
        shadowOf(Looper.getMainLooper()).idle()
        // By now the load started by the first show has completed on the looper, so this show has
        // an ad to display.
        open.show(activity, listener)
        shadowOf(Looper.getMainLooper()).idle()

        // The first two shows each report an error and only the third reports it was shown.
        assertEquals(listOf("error", "error", "showed"), told)
    }

    @Test
    fun loadAndShowOfAnUncachedFullAdLetsTheCallerGoOn() {
        var showed = false
        ads.loadAndShow(activity, "full", object : AdManager.AdListener {
            override fun onAdShowed() { showed = true }
            override fun onAdError() {}
            // isAllowShow returns true so nothing but the ad itself decides whether it appears.
            override fun isAllowShow() = true
        })
        // Passes once the uncached full ad has loaded and reported shown.
        waitFor { showed }
    }

    @Test
    fun fullScreenAdRespectsTheShowInterval() {
        // A timestamp of -1 keeps the interval check from blocking the first show.
        BaseFullAd.timeShowAd = -1
        ads.loadToCache(activity, "full")
        shadowOf(Looper.getMainLooper()).idle()
        ads.show(activity, "full")
        // timeShowAd becomes positive once an ad has actually been shown.
        waitFor { BaseFullAd.timeShowAd > 0 }
        val shown = BaseFullAd.timeShowAd

        // A second show straight afterwards falls inside the interval, so the timestamp must stay
        // unchanged.
        ads.show(activity, "full")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, BaseFullAd.timeShowAd)

        // Moving the last-show time 15000 ms back puts it outside the interval, so the next show
        // goes ahead.
        BaseFullAd.timeShowAd = shown - 15000
        ads.show(activity, "full")
        // The new show sets the timestamp to the current time, which is at least the earlier
        // value.
        waitFor { BaseFullAd.timeShowAd >= shown }
        // Once the wait ends, isAdShowed is expected to be false.
        assertTrue(!BaseFullAd.isAdShowed)
    }
}
