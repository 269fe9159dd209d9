package purchases

import app.billing.BillingHelper
import billingcore.AcknowledgeListener
import billingcore.BillingOutcome
import com.android.billingclient.api.Purchase

/**
 * Answer to acknowledging a purchase in BillingHelper.handlePurchase: once acknowledged the purchase is complete.
 */
class PurchaseAcknowledgeListener(private val purchase: Purchase) : AcknowledgeListener {
    override fun onAcknowledgeResult(result: BillingOutcome) {
        if (result.responseCode == 0) {
            BillingHelper.listener?.onAcknowledged()
        } else {
            BillingHelper.listener?.onBillError()
        }
    }
}
