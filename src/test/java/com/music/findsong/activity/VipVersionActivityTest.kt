/*
 * Tests the VIP purchase paths against BillingClientCore, the client BillingHelper holds here,
 * which records launched purchase flows and can report a purchase. The pro state lives in two
 * places, the is_pro preference and AdManager.instance.isPro, and the tests check both. Billing
 * answers arrive off the main thread, so waitFor runs the main looper until they land.
 */
package com.music.findsong.activity

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.billing.BillingConnectionListener
import app.billing.BillingHelper
import app.download.AppPreferences
import billingcore.BillingClientCore
import billingcore.BillingResults
import com.music.findsong.FindSongApplication
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import events.PurchaseSuccessEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FindSongApplication::class)
class VipVersionActivityTest {
    /**
     * The cast runs on each read, so it fails at once if BillingHelper holds a different client.
     */
    private val client get() = BillingHelper.billingClient as BillingClientCore

    /** Runs the main looper until the billing client's background answers have arrived. */
    private fun waitFor(done: () -> Boolean) {
        // At most 300 rounds of idle followed by a 10 ms sleep, about three seconds plus idle
        // time, before failing with AssertionError.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun isPro() = AppPreferences.settings.getBoolean("is_pro", false)

    private fun openVipScreen(): VipVersionActivity {
        // The screen is built only once the client is ready, and returned once both buy buttons
        // are enabled, taken as the products having loaded.
        waitFor { client.isReady() }
        val activity = Robolectric.buildActivity(VipVersionActivity::class.java).setup().get()
        waitFor { activity.binding.viewAds1.isEnabled && activity.binding.viewAds2.isEnabled }
        return activity
    }

    @Test
    fun startUpCheckWithNoPurchaseLeavesTheAppUnpaid() {
        // Both pro flags are set first, so the check must actively clear them.
        AppPreferences.editor.putBoolean("is_pro", true).commit()
        AdManager.instance.isPro = true

        // Setup finishing with OK and no purchase on record turns pro off; the preference write
        // lands asynchronously, hence the wait.
        BillingConnectionListener(RuntimeEnvironment.getApplication()).onSetupFinished(BillingResults.OK)
        waitFor { !isPro() }

        assertFalse(AdManager.instance.isPro)
    }

    @Test
    fun vipScreenListsBothProductsAndEachButtonStartsItsOwnFlow() {
        val activity = openVipScreen()
        assertEquals(View.VISIBLE, activity.binding.containerAll2.visibility)
        assertEquals("$8.99", activity.binding.tvPriceOneYear.text.toString())

        // viewAds2 then viewAds1: the recorded order shows viewAds2 launches the yearly product
        // and viewAds1 the monthly one.
        activity.binding.viewAds2.performClick()
        activity.binding.viewAds1.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(activity.getString(R.string.pro_year_one), activity.getString(R.string.pro_month_one)), client.purchaseFlows)
        // Launching a flow alone does not make the app pro.
        assertFalse(isPro())
        assertFalse(AdManager.instance.isPro)
    }

    @Test
    fun aCompletedPurchaseMakesTheAppProHidesAdsAndReachesTheScreens() {
        val activity = openVipScreen()
        val events = mutableListOf<PurchaseSuccessEvent>()
        // A throwaway subscriber standing in for a screen; it is unregistered right after the
        // event so it does not outlive the test.
        val screen = object {
            @Subscribe
            fun onPurchase(event: PurchaseSuccessEvent) {
                events += event
            }
        }
        EventBus.getDefault().register(screen)

        val purchase = client.reportPurchase(activity.getString(R.string.pro_month_one))
        waitFor { events.isNotEmpty() }
        EventBus.getDefault().unregister(screen)

        assertTrue(isPro())
        assertTrue(AdManager.instance.isPro)
        assertTrue(purchase.c.getBoolean("acknowledged"))
        // With pro on, showing a banner into a fresh container hides the container.
        val ads = FrameLayout(activity)
        AdManager.instance.show(activity, "banner_home", ads)
        assertEquals(View.GONE, ads.visibility)
    }
}
