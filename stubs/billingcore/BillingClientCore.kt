// Stand-in for Google Play Billing (com.android.billingclient.api and the client's inner billingcore types): the
// store needs Google Play and the maker's products, which the code does not hold. The client connects at once and
// answers unpaid: queries succeed, the products listed are the ids asked for, a purchase flow ends cancelled, and
// the user owns nothing. Only a test's own call to reportPurchase makes it report a completed purchase.
package billingcore

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

class BillingClientCore internal constructor(
    @JvmField val context: Context,
    private val purchasesUpdatedListener: PurchasesUpdatedListener
) : BillingClient() {
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    @JvmField
    val buyIntentFlag = 0
    @JvmField
    val buyIntentOption = 0
    @JvmField
    val clientVersion = "5.0.0"

    val isProductDetailsSupported = true
    val isApiV9Supported = true
    val isApiV15Supported = true
    val isExtraParamsSupported = true
    val isSubscriptionsSupported = true
    val isMultiItemSupported = true
    val isOfferTokenSupported = true

    private var ready = false
    private val executor = Executors.newSingleThreadExecutor()
    /** Purchases the user owns, by token. */
    internal val owned = linkedMapOf<String, Purchase>()
    /** Product ids whose purchase screen was opened, in order. */
    val purchaseFlows = mutableListOf<String>()

    fun startConnection(listener: BillingConnectionCallback) {
        uiHandler.post {
            ready = true
            listener.onSetupFinished(BillingResults.OK)
        }
    }

    fun isReady() = ready

    fun callbackHandler() = uiHandler

    fun currentFailureResult(): BillingOutcome = if (ready) BillingResults.SERVICE_TIMEOUT else BillingResults.SERVICE_DISCONNECTED

    fun notifyFailure(result: BillingOutcome) {
        uiHandler.post { purchasesUpdatedListener.onPurchasesUpdated(result, null) }
    }

    /** Runs the call in the background; when it outlasts timeout ms, cancels it and runs onTimeout on the handler. */
    fun executeAsync(call: Callable<*>, timeout: Long, onTimeout: Runnable?, handler: Handler): Future<*>? {
        val future = executor.submit(call)
        if (onTimeout != null) {
            handler.postDelayed({
                if (!future.isDone) {
                    future.cancel(true)
                    onTimeout.run()
                }
            }, timeout)
        }
        return future
    }

    /**
     * For tests only: the store reports a completed, not yet acknowledged purchase of productId, as after a
     * successful purchase flow.
     */
    fun reportPurchase(productId: String): Purchase {
        val token = "token:$productId:${owned.size}"
        val purchase = Purchase(
            """{"productId":"$productId","purchaseToken":"$token","purchaseState":0,"acknowledged":false,"purchaseTime":${System.currentTimeMillis()}}"""
        )
        owned[token] = purchase
        uiHandler.post { purchasesUpdatedListener.onPurchasesUpdated(BillingResults.OK, listOf(purchase)) }
        return purchase
    }

    /** The price the store lists every product at. */
    internal fun price() = "$8.99"
}

/** A query task: owned purchases of a type (kind 0) or product details (kind 1), answered on the callback handler. */
class BillingCallTask private constructor(
    private val client: BillingClientCore,
    private val answer: () -> Unit
) : Callable<Any?> {
    constructor(client: BillingClientCore, productType: String, listener: ResultListener<Purchase>, kind: Int) :
        this(client, {
            val purchases = if (productType == "subs") client.owned.values.toList() else emptyList()
            client.callbackHandler().post { listener.onResult(BillingResults.OK, purchases) }
        })

    constructor(client: BillingClientCore, query: ProductQuery, listener: ResultListener<ProductInfo>, kind: Int) :
        this(client, {
            val products = query.productList.map { ProductInfo(it.productId, it.productType, client.price()) }
            client.callbackHandler().post { listener.onResult(BillingResults.OK, products) }
        })

    override fun call(): Any? {
        answer()
        return null
    }
}

class CallbackTimeout(private val listener: ResultListener<*>, private val kind: Int) : Runnable {
    override fun run() = listener.onResult(BillingResults.SERVICE_TIMEOUT, emptyList())
}

class ProductDetailsTimeout(private val listener: ResultListener<ProductInfo>) : Runnable {
    override fun run() = listener.onResult(BillingResults.SERVICE_TIMEOUT, emptyList())
}

/** Marks the owned purchase with the token acknowledged. */
class AcknowledgeTask(
    private val client: BillingClientCore,
    private val params: AcknowledgeParams,
    private val listener: AcknowledgeListener
) : Callable<Any?> {
    override fun call(): Any? {
        val purchase = client.owned[params.purchaseToken]
        purchase?.c?.put("acknowledged", true)
        client.callbackHandler().post {
            listener.onAcknowledgeResult(if (purchase != null) BillingResults.OK else BillingResults.ITEM_NOT_OWNED)
        }
        return null
    }
}

class AcknowledgeTimeout(private val listener: AcknowledgeListener) : Runnable {
    override fun run() = listener.onAcknowledgeResult(BillingResults.SERVICE_TIMEOUT)
}

/** The buy intent: the purchase screen this client stands for ends cancelled. */
class BuyIntentTask(
    private val client: BillingClientCore,
    private val productId: String,
    productType: String
) : Callable<Bundle> {
    override fun call() = Bundle().apply {
        client.purchaseFlows.add(productId)
        putInt("RESPONSE_CODE", BillingResults.USER_CANCELED.responseCode)
        putString("DEBUG_MESSAGE", BillingResults.USER_CANCELED.debugMessage)
    }
}

class BuyIntentExtraParamsTask(
    client: BillingClientCore, apiVersion: Int, productId: String, productType: String,
    params: PurchaseFlowParams, extraParams: Bundle
) : Callable<Bundle> by BuyIntentTask(client, productId, productType)
