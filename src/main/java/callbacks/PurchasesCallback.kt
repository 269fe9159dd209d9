package callbacks

import android.content.Context
import app.billing.BillingHelper
import app.download.AppPreferences
import billingcore.BillingOutcome
import billingcore.ResultListener
import com.android.billingclient.api.Purchase
import com.soldetec.libads.AdManager

/**
 * The start-up licence check: the answer to the query of owned subscriptions sets pro when one is purchased and
 * clears it when none is. A failed query leaves the stored flag as it is. Purchased ones not yet acknowledged
 * are acknowledged through BillingHelper.handlePurchase.
 */
class PurchasesCallback(private val context: Context, private val kind: Int) : ResultListener<Purchase> {
    override fun onResult(result: BillingOutcome, list: List<Purchase>) {
        if (result.responseCode != 0) {
            return
        }
        val purchased = list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        AppPreferences.editor.putBoolean("is_pro", purchased.isNotEmpty()).commit()
        AdManager.instance.isPro = purchased.isNotEmpty()
        purchased.forEach { BillingHelper.handlePurchase(it) }
    }
}
