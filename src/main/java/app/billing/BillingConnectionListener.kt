/*
 * Starts a subscription purchases query once billing setup succeeds, using the shared client in
 * BillingHelper.billingClient. Any setup result other than zero, and every disconnect, is ignored.
 */
package app.billing

import android.content.Context
import android.text.TextUtils
import billingcore.BillingCallTask
import billingcore.BillingConnectionCallback
import billingcore.BillingOutcome
import billingcore.BillingResults
import billingcore.CallbackTimeout
import callbacks.PurchasesCallback
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzu

class BillingConnectionListener(@JvmField val context: Context) : BillingConnectionCallback {

    override fun onBillingServiceDisconnected() {

    }

    override fun onSetupFinished(billingResult: BillingOutcome) {

        // Only a zero response code continues. Any other setup result is dropped without a
        // callback.
        if (billingResult.responseCode == 0) {
            // Throws if BillingHelper.billingClient has not been assigned before setup finishes,
            // so the client must be stored there first.
            val client = BillingHelper.billingClient!!
            val purchasesCallback = PurchasesCallback(context, 16)
            // Each failure branch reports through the same PurchasesCallback, so that callback
            // gets either the async result or one immediate error.
            if (!client.isReady()) {
                purchasesCallback.onResult(BillingResults.SERVICE_DISCONNECTED, zzu.zzl())
            } else if (TextUtils.isEmpty("subs")) {
                zzb.zzo("BillingClient", "Please provide a valid product type.")
                purchasesCallback.onResult(BillingResults.INVALID_PRODUCT_TYPE, zzu.zzl())
            } else if (client.executeAsync(
                    BillingCallTask(client, "subs", purchasesCallback, 0),
                    30000L,
                    CallbackTimeout(purchasesCallback, 0),
                    client.callbackHandler()
                ) == null
            ) {
                purchasesCallback.onResult(client.currentFailureResult(), zzu.zzl())
            }
        }
    }
}
