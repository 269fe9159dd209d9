package app.billing

import billingcore.BillingOutcome
import billingcore.ProductInfo
import billingcore.ResultListener

/**
 * Answer to BillingHelper.queryProductDetails: each product goes to the purchase listener; a failed query is a
 * billing error.
 */
class ProductDetailsCallback : ResultListener<ProductInfo> {
    override fun onResult(result: BillingOutcome, list: List<ProductInfo>) {
        onProductDetails(result, list)
    }

    companion object {
        @JvmStatic
        fun onProductDetails(result: BillingOutcome, list: List<ProductInfo>) {
            if (result.responseCode != 0) {
                BillingHelper.listener?.onBillError()
                return
            }
            list.forEach { BillingHelper.listener?.updateListSkuDetail(it) }
        }
    }
}
