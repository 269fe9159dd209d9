package com.soldetec.libads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import backend.BackendServer
import com.music.findsong.AdConfigCallback
import com.music.findsong.rest.TikTokDownloadApiHelper
import com.soldetec.libads.base.BaseFullAd
import com.soldetec.libads.enums.NativeSize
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
    private val ads = AdManager.instance
    private lateinit var activity: Activity

    @Before
    fun setUp() {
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
        assertEquals("Ad", native.findViewById<TextView>(R.id.ad_headline)?.text)
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun afterTheServedConfigurationLandsEveryScreensPlacementStillShowsItsAd() {
        BackendServer.start()
        val call = TikTokDownloadApiHelper.getApiService().getAdConfig()
        AdConfigCallback().onResponse(call, call.clone().execute())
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
        MobileAds.noFill = true
        val native = FrameLayout(activity)
        ads.show(activity, "native_history", native)

        waitFor { native.getChildAt(0) is MaxNativeAdView }
        assertEquals(View.VISIBLE, native.visibility)
        assertEquals("Sponsored content", native.findViewById<TextView>(R.id.ad_body)?.text)
    }

    @Test
    fun fullScreenAdRespectsTheShowInterval() {
        BaseFullAd.timeShowAd = -1
        ads.loadToCache(activity, "full")
        shadowOf(Looper.getMainLooper()).idle()
        ads.show(activity, "full")
        waitFor { BaseFullAd.timeShowAd > 0 }
        val shown = BaseFullAd.timeShowAd

        ads.show(activity, "full")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, BaseFullAd.timeShowAd)

        BaseFullAd.timeShowAd = shown - 15000
        ads.show(activity, "full")
        waitFor { BaseFullAd.timeShowAd >= shown }
        assertTrue(!BaseFullAd.isAdShowed)
    }
}
