/*
 * Shows a subscription screen with a monthly and a yearly product, and starts a purchase through
 * BillingHelper when one is tapped. On create, both offer rows start disabled and hidden, this
 * screen's listener is registered with BillingHelper, and details are requested for both product
 * ids. Each details callback enables its row, stores the details for the click handlers and fills
 * in the price from the first pricing phase. A successful purchase marks the user as pro in the ad
 * manager and preferences and posts a purchase event; the listener is cleared in onDestroy.
 */
package com.music.findsong.activity

import media.library.AnalyticsLogger
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.listeners2.ToolbarActivity
import app.billing.BillingHelper
import billingclient.ProductDetails
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import databinding.ActivityVipVersionBinding
import events.PurchaseSuccessEvent
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import app.download.AppPreferences

class VipVersionActivity : ToolbarActivity() {
    lateinit var binding: ActivityVipVersionBinding
    /**
     * Filled only by the details callback; every callback adds an entry, so a repeated callback
     * adds a duplicate, and the click handlers use the first match.
     */
    val skuDetailsList = arrayListOf<ProductDetails>()

    override fun createContent(): View {
        binding = ActivityVipVersionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getTitleText(): String {
        return getString(R.string.upgrade_to_vip_version)
    }

    override fun shouldReturnToMain(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rows stay untappable and invisible until their product details arrive, so a tap can
        // never start billing without details.
        binding.viewAds1.isEnabled = false
        binding.containerAll1.visibility = View.INVISIBLE
        binding.viewAds2.isEnabled = false
        binding.containerAll2.visibility = View.INVISIBLE
        binding.viewAds1.setOnClickListener {
            // If the monthly details have not arrived yet, firstOrNull returns null and the tap
            // does nothing.
            skuDetailsList.firstOrNull { it.productId == getString(R.string.pro_month_one) }?.let { BillingHelper.launchBillingFlow(this, it) }
        }
        binding.viewAds2.setOnClickListener {
            skuDetailsList.firstOrNull { it.productId == getString(R.string.pro_year_one) }?.let { BillingHelper.launchBillingFlow(this, it) }
        }
        // Set before the two queries so that their results reach this listener.
        BillingHelper.listener = purchaseListener
        BillingHelper.queryProductDetails(getString(R.string.pro_month_one))
        BillingHelper.queryProductDetails(getString(R.string.pro_year_one))
        AnalyticsLogger.logEvent("event_open_vip", "event_open_vip", "event_open_vip")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared helper's reference so later billing results no longer touch this
        // destroyed screen's views.
        BillingHelper.listener = null
    }

    private val purchaseListener = object : BillingHelper.PurchaseListener {
        override fun updateListSkuDetail(skuDetails: ProductDetails) {
            // Callbacks go through scope before touching views or the list.
            scope.launch {
                val isMonth = skuDetails.productId == getString(R.string.pro_month_one)
                val offer = skuDetails.subscriptionOfferDetails
                if (isMonth) {
                    binding.viewAds1.isEnabled = true
                    binding.containerAll1.visibility = View.VISIBLE
                    skuDetailsList.add(skuDetails)
                    offer?.let {
                        if (offer.isNotEmpty()) {
                            // Only the first offer and its first pricing phase are read; an empty
                            // offer list or phase list leaves the template text as it is.
                            val pricingPhaseList = offer[0].pricingPhases.pricingPhaseList
                            if (pricingPhaseList.size != 0) {
                                val pricingPhase = pricingPhaseList[0]
                                try {
                                    // Put the store's formatted price in place of the template price
                                    binding.tvPriceOneMonth.text = getString(R.string.pro_price)
                                        .replace("8.99", pricingPhase.formattedPrice)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                    }
                }
                // Checked separately rather than with else, so details matching neither id change
                // nothing.
                if (skuDetails.productId == getString(R.string.pro_year_one)) {
                    binding.viewAds2.isEnabled = true
                    binding.containerAll2.visibility = View.VISIBLE
                    skuDetailsList.add(skuDetails)
                    offer?.let {
                        if (offer.isNotEmpty()) {
                            val pricingPhaseList = offer[0].pricingPhases.pricingPhaseList
                            if (pricingPhaseList.size != 0) {
                                val pricingPhase = pricingPhaseList[0]
                                try {
                                    // The yearly row uses the same pro_price template and the same
                                    // "8.99" substitution.
                                    binding.tvPriceOneYear.text = getString(R.string.pro_price)
                                        .replace("8.99", pricingPhase.formattedPrice)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onBillError() {
            scope.launch {
                Toast.makeText(this@VipVersionActivity, getString(R.string.error), Toast.LENGTH_SHORT)
                    .show()
            }
        }

        override fun onBillSuccess() {
            scope.launch {
                Toast.makeText(this@VipVersionActivity, getString(R.string.pro_success), Toast.LENGTH_LONG)
                    .show()
                // The pro flag is set in memory first, then written with commit, which returns
                // only after the write is done, and the event is posted last.
                AdManager.instance.isPro = true
                AppPreferences.editor.putBoolean("is_pro", true).commit()
                EventBus.getDefault().post(PurchaseSuccessEvent())
            }
        }

    }

    companion object {
        private const val DEFAULT_STATE = 0
    }
}
