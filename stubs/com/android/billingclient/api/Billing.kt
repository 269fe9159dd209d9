// Stand-in for Play Billing's public types (see ../../../../billingcore/BillingClientCore.kt).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import billingcore.BillingClientCore
import billingcore.BillingOutcome
import org.json.JSONObject

abstract class BillingClient {
    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClientCore(context, listener ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates."))
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingOutcome, purchases: List<Purchase>?)
}

/** A purchase as the store reports it: its JSON, read through `c`. */
class Purchase(json: String) {
    @JvmField
    val c = JSONObject(json)

    /** JSON purchaseState 4 is pending, anything else purchased. */
    val purchaseState: Int
        get() = if (c.optInt("purchaseState", 1) != 4) PurchaseState.PURCHASED else PurchaseState.PENDING

    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

/** Details of the older SKU API; this client lists products as ProductDetails only. */
class SkuDetails private constructor()

/** The store's purchase screen host; this client never gets a buy intent to show in it. */
class ProxyBillingActivity : Activity()
