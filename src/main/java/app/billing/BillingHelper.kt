/*
 * Drives subscription billing through a shared client held in billingClient: it queries product
 * details for one subs product, acknowledges purchases, and builds and launches a purchase flow.
 * Each of the three entry points returns without doing anything when billingClient is null, so the
 * client must be assigned before any call. Outcomes reach callers through listener, the
 * product-details callback, the acknowledge listener or client.notifyFailure, depending on the
 * path. Queries and acknowledgements run asynchronously through executeAsync with a 30000 ms
 * timeout callback. launchBillingFlow instead waits up to 5000 ms on the returned future before
 * starting the purchase screen.
 */
package app.billing

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import billingcore.AcknowledgeParams
import billingcore.AcknowledgeTask
import billingcore.AcknowledgeTimeout
import billingcore.BillingCallTask
import billingcore.BillingClientCore
import billingcore.BillingOutcome
import billingcore.BillingResults
import billingcore.BuyIntentExtraParamsTask
import billingcore.BuyIntentTask
import billingcore.ProductDetailsTimeout
import billingcore.ProductInfo
import billingcore.ProductQuery
import billingcore.PurchaseFlowParams
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzm
import com.google.android.gms.internal.play_billing.zzu
import com.google.android.gms.internal.play_billing.zzz
import com.music.findsong.activity.VipVersionActivity
import lists.ImmutableLists
import purchases.PurchaseAcknowledgeListener
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Holds process-wide state shared by every caller and by BillingConnectionListener, which reads
 * billingClient with !!.
 */
object BillingHelper {

    /**
     * Assigned from outside. While it is null, queryProductDetails, handlePurchase and
     * launchBillingFlow do nothing.
     */
    @JvmField
    var billingClient: BillingClientCore? = null

    /**
     * Receives pending and acknowledged notifications from handlePurchase. It may stay null, and
     * then those notifications are skipped.
     */
    @JvmField
    var listener: PurchaseListener? = null

    /**
     * Implementers must supply updateListSkuDetail, onBillError and onBillSuccess. onAcknowledged
     * and onError fall back to onBillSuccess and onBillError, and onPending does nothing unless
     * overridden.
     */
    interface PurchaseListener {
        fun onAcknowledged() = onBillSuccess()
        fun onPending() {}
        fun onError(err: ProductInfo) = onBillError()
        fun updateListSkuDetail(skuDetails: ProductInfo)
        fun onBillError()
        fun onBillSuccess()
    }

    @JvmStatic
    fun queryProductDetails(s: String) {

        // Without a client there is no request and no callback at all.
        val client = billingClient ?: return

        // The query always covers exactly one product with type subs, whatever id is passed in.
        val productBuilder = ProductQuery.Product.Builder()
        productBuilder.productId = s
        productBuilder.productType = "subs"
        val productList = ImmutableLists.of(ProductQuery.Product(productBuilder))

        val queryBuilder = ProductQuery.Builder()
        // Enforces the builder's rules: the list must be non-empty and may not mix inapp with
        // subs. With the single subs product built above, hasSubs ends true and hasInApp stays
        // false, so neither exception is thrown.
        if (productList == null || productList.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        var hasInApp = false
        val iterator = productList.listIterator(0)
        var hasSubs = false
        while (iterator.hasNext()) {
            val product = iterator.next() as ProductQuery.Product
            hasInApp = hasInApp or (product.productType == "inapp")
            hasSubs = hasSubs or (product.productType == "subs")
        }
        if (hasInApp && hasSubs) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        queryBuilder.productList = zzu.zzk(productList)
        val queryProductDetailsParams = ProductQuery(queryBuilder)

        val callback = ProductDetailsCallback()
        // Checks run in order: client ready, then product-details support, then scheduling with a
        // 30000 ms timeout handled by ProductDetailsTimeout on the callback handler. Early
        // failures go to the static ProductDetailsCallback.onProductDetails with an empty list,
        // while the scheduled task delivers to the callback instance created above.
        if (!client.isReady()) {
            ProductDetailsCallback.onProductDetails(BillingResults.SERVICE_DISCONNECTED, ArrayList<ProductInfo>())
        } else if (!client.isProductDetailsSupported) {
            zzb.zzo("BillingClient", "Querying product details is not supported.")
            ProductDetailsCallback.onProductDetails(BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED, ArrayList<ProductInfo>())
        } else if (client.executeAsync(
                BillingCallTask(client, queryProductDetailsParams, callback, 1),
                30000L,
                ProductDetailsTimeout(callback),
                client.callbackHandler()
            ) == null
        ) {
            // When executeAsync returns null, the client's current failure result is reported with
            // an empty list.
            ProductDetailsCallback.onProductDetails(client.currentFailureResult(), ArrayList<ProductInfo>())
        }

    }


    @JvmStatic
    fun handlePurchase(purchase: Purchase) {

        // Without a client the purchase is neither reported nor acknowledged.
        val client = billingClient ?: return

        // Created up front so every acknowledge outcome, whether early or async, goes to the same
        // listener.
        val acknowledgeListener = PurchaseAcknowledgeListener(purchase)

        // A missing purchaseState yields 1, which falls into the purchased branch below. Only 4
        // routes to onPending.
        val purchaseState = purchase.c.optInt("purchaseState", 1)
        when (purchaseState) {
            // 4 is the pending state
            4 -> {
                listener?.onPending()
            }

            else -> { // purchased
                // A missing flag defaults to true, so such a purchase counts as already
                // acknowledged and is reported through onAcknowledged.
                val acknowledged = purchase.c.optBoolean("acknowledged", true)
                if (!acknowledged) {

                    val purchaseToken = purchase.c.let {
                        // Prefers the token key and falls back to purchaseToken when token is
                        // absent.
                        it.optString("token", it.optString("purchaseToken"))
                    }
                    if (purchaseToken == null) {
                        throw IllegalArgumentException("Purchase token must be set")
                    }
                    val params = AcknowledgeParams()
                    params.purchaseToken = purchaseToken
                    // Checks run in order: client ready, non-empty token, API v9 support. The
                    // first failure is sent to acknowledgeListener with its result. Otherwise
                    // AcknowledgeTask is scheduled with a 30000 ms timeout handled by
                    // AcknowledgeTimeout.
                    if (!client.isReady()) {
                        acknowledgeListener.onAcknowledgeResult(BillingResults.SERVICE_DISCONNECTED)
                    } else if (TextUtils.isEmpty(params.purchaseToken)) {
                        zzb.zzo("BillingClient", "Please provide a valid purchase token.")
                        acknowledgeListener.onAcknowledgeResult(BillingResults.INVALID_PURCHASE_TOKEN)
                    } else if (!client.isApiV9Supported) {
                        acknowledgeListener.onAcknowledgeResult(BillingResults.API_VERSION_NOT_SUPPORTED)
                    } else if (client.executeAsync(
                            AcknowledgeTask(client, params, acknowledgeListener),
                            30000L,
                            AcknowledgeTimeout(acknowledgeListener),
                            client.callbackHandler()
                        ) == null
                    ) {
                        // A null future from executeAsync reports the client's current failure
                        // result to the same listener.
                        acknowledgeListener.onAcknowledgeResult(client.currentFailureResult())
                    }

                } else {
                    // Ends in onBillSuccess unless the listener overrides onAcknowledged.
                    listener?.onAcknowledged()
                }
            }
        }

    }


    @JvmStatic
    fun launchBillingFlow(activity: VipVersionActivity, productDetail: ProductInfo) {

        val client = billingClient ?: return


        var skuPackageName: String? = null
        // Uses the first subscription offer's token. An empty offer list throws inside this try;
        // the exception is printed and skuPackageName stays null.
        try {

            var currentSubscribeProductId: String? = null
            productDetail.subscriptionOffers?.let {
                val det = it[0] as ProductInfo.SubscriptionOffer?
                currentSubscribeProductId = det?.offerToken
            }
            skuPackageName = currentSubscribeProductId

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Without an offer token the flow is abandoned, with no callback and no failure
        // notification.
        if (skuPackageName == null) {
            return
        }

        // The offer token that reaches the params is the first subscription offer's token found
        // above.
        val productParamsBuilder = PurchaseFlowParams.ProductParams.Builder()
        productParamsBuilder.productInfo = productDetail
        if (productDetail.oneTimeOffer() != null) {
            productParamsBuilder.offerToken = productDetail.oneTimeOffer().offerToken
        }
        productParamsBuilder.offerToken = skuPackageName
        zzm.zzc(productParamsBuilder.productInfo, "ProductDetails is required for constructing ProductDetailsParams.")
        zzm.zzc(productParamsBuilder.offerToken, "offerToken is required for constructing ProductDetailsParams.")

        val skuDetailsParamsList = ImmutableLists.of(PurchaseFlowParams.ProductParams(productParamsBuilder))

        val paramsList = ArrayList(skuDetailsParamsList)
        val hasProducts = !paramsList.isEmpty()
        if (!hasProducts) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        val firstParams = paramsList[0] as PurchaseFlowParams.ProductParams
        // Every entry after the first must match the first entry's product type, unless it is
        // play_pass_subs, which may mix with any type.
        for (i in 0 until paramsList.size) {
            val productParams = paramsList[i] as PurchaseFlowParams.ProductParams?
                ?: throw IllegalArgumentException("ProductDetailsParams cannot be null.")
            if (i != 0) {
                val info = productParams.productInfo
                if (info.productType != firstParams.productInfo.productType && info.productType != "play_pass_subs") {
                    throw IllegalArgumentException("All products should have same ProductType.")
                }
            }
        }
        // Package names are compared against the first product's packageName, and the check is
        // skipped whenever either side is play_pass_subs. With the single product built here, both
        // loops pass.
        val packageName = firstParams.productInfo.json.optString("packageName")
        for (item in paramsList) {
            val productParams = item as PurchaseFlowParams.ProductParams
            if (firstParams.productInfo.productType != "play_pass_subs"
                && productParams.productInfo.productType != "play_pass_subs"
                && packageName != productParams.productInfo.json.optString("packageName")
            ) {
                throw IllegalArgumentException("All products must have the same package name.")
            }
        }

        val params = PurchaseFlowParams()
        // True only when the first product's JSON has a non-empty packageName. Further down, this
        // alone can make hasExtraParams true.
        params.hasPackageName = hasProducts &&
                !(paramsList[0] as PurchaseFlowParams.ProductParams).productInfo.json.optString("packageName").isEmpty()
        params.accountId = null
        params.profileId = null
        val hasOldPurchase = if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) 0 else 1
        val hasExternalTransaction = !TextUtils.isEmpty(null)
        if (hasOldPurchase != 0 && hasExternalTransaction) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        // replacementMode 0, together with the null account and profile ids, keeps these fields
        // from counting toward hasExtraParams.
        val updateParams = PurchaseFlowParams.UpdateParams()
        updateParams.oldPurchaseToken = null
        updateParams.replacementMode = 0
        params.updateParams = updateParams
        params.skuDetailsList = ArrayList()
        params.offerPersonalized = false
        params.productParamsList = zzu.zzk(paramsList)


        // Each early exit calls client.notifyFailure and yields its result from the launch label.
        // A successful launch yields BillingResults.OK after the purchase activity is started.
        val billingResult: BillingOutcome = run launch@{
            if (!client.isReady()) {
                val result = BillingResults.SERVICE_DISCONNECTED
                client.notifyFailure(result)
                return@launch result
            }
            val skuDetailsList = ArrayList<Any?>()
            skuDetailsList.addAll(params.skuDetailsList)
            val productParamsList = params.productParamsList
            val skuDetails = zzz.zza(skuDetailsList, null) as SkuDetails?
            val firstProductParams = zzz.zza(productParamsList, null) as PurchaseFlowParams.ProductParams
            // the SkuDetails-based flow is never taken here
            if (skuDetails != null) {
                throw NullPointerException()
            }
            val productId = firstProductParams.productInfo.productId
            val productType = firstProductParams.productInfo.productType
            // Feature checks run in this order and stop at the first unsupported one:
            // subscriptions, extra params, multi-item, then product-details purchases.
            if (productType == "subs" && !client.isSubscriptionsSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support subscriptions.")
                val result = BillingResults.SUBSCRIPTIONS_NOT_SUPPORTED
                client.notifyFailure(result)
                return@launch result
            }
            // Here accountId and profileId are null, replacementMode is 0 and offerPersonalized is
            // false, so this is true exactly when hasPackageName is.
            val hasExtraParams = params.accountId != null || params.profileId != null ||
                    params.updateParams.replacementMode != 0 || params.hasPackageName || params.offerPersonalized
            if (hasExtraParams && !client.isExtraParamsSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support extra params for buy intent.")
                val result = BillingResults.EXTRA_PARAMS_NOT_SUPPORTED
                client.notifyFailure(result)
                return@launch result
            }
            if (skuDetailsList.size > 1 && !client.isMultiItemSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support multi-item purchases.")
                val result = BillingResults.MULTI_ITEM_NOT_SUPPORTED
                client.notifyFailure(result)
                return@launch result
            }
            // productParamsList holds one entry here, so a client without product-details support
            // stops at this check.
            if (!productParamsList.isEmpty() && !client.isProductDetailsSupported) {
                zzb.zzo("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                val result = BillingResults.PRODUCT_DETAILS_NOT_SUPPORTED
                client.notifyFailure(result)
                return@launch result
            }

            // Launch tasks are posted with uiHandler, whereas queries and acknowledgements use
            // callbackHandler().
            val handler = client.uiHandler
            val future: Future<*>?
            if (client.isExtraParamsSupported) {
                // Clients with extra-params support get a bundle describing the request. Others
                // fall back to BuyIntentTask with only the product id and type.
                val bundle = zzb.zzf(
                    params,
                    client.isApiV9Supported,
                    client.buyIntentFlag,
                    client.buyIntentOption,
                    client.clientVersion
                )
                if (!skuDetailsList.isEmpty()) {
                    val skuDetailsTokens = ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    val iterator = skuDetailsList.iterator()
                    if (iterator.hasNext()) {
                        iterator.next() as SkuDetails
                        throw NullPointerException()
                    }
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (skuDetailsList.size > 1) {
                        val additionalSkus = ArrayList<String>(skuDetailsList.size - 1)
                        val additionalSkuTypes = ArrayList<String>(skuDetailsList.size - 1)
                        if (1 < skuDetailsList.size) {
                            skuDetailsList[1] as SkuDetails
                            throw NullPointerException()
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                } else {
                    // Capacity size - 1 matches the entries after the first, which are the only
                    // ones added to additionalSkus.
                    val additionalSkus = ArrayList<String>(productParamsList.size - 1)
                    val additionalSkuTypes = ArrayList<String>(productParamsList.size - 1)
                    val detailsTokens = ArrayList<String>()
                    val offerTokens = ArrayList<String>()
                    // Each product contributes its offer token, its details token when non-empty,
                    // and, from index 1 on, its id and type. For one product, offerTokens holds
                    // one token, detailsTokens at most one, and additionalSkus stays empty, so its
                    // keys are not put.
                    var i = 0
                    while (i < productParamsList.size) {
                        val productParams = productParamsList[i] as PurchaseFlowParams.ProductParams
                        val info = productParams.productInfo
                        if (!info.detailsToken.isEmpty()) {
                            detailsTokens.add(info.detailsToken)
                        }
                        offerTokens.add(productParams.offerToken)
                        if (i > 0) {
                            additionalSkus.add((productParamsList[i] as PurchaseFlowParams.ProductParams).productInfo.productId)
                            additionalSkuTypes.add((productParamsList[i] as PurchaseFlowParams.ProductParams).productInfo.productType)
                        }
                        i++
                    }
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens)
                    if (!detailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", detailsTokens)
                    }
                    if (!additionalSkus.isEmpty()) {
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                }
                // Whenever the product-params branch above ran, the offer-token list is present,
                // so a client without offer-token support fails here with
                // OFFER_TOKEN_NOT_SUPPORTED.
                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.isOfferTokenSupported) {
                    val result = BillingResults.OFFER_TOKEN_NOT_SUPPORTED
                    client.notifyFailure(result)
                    return@launch result
                }
                if (skuDetails != null) {
                    throw NullPointerException()
                }
                val firstInfo = firstProductParams.productInfo
                val hasSkuPackageName: Boolean
                // hasSkuPackageName records whether skuPackageName was put, and it feeds the API
                // version choice below.
                if (!TextUtils.isEmpty(firstInfo.json.optString("packageName"))) {
                    bundle.putString("skuPackageName", firstInfo.json.optString("packageName"))
                    hasSkuPackageName = true
                } else {
                    hasSkuPackageName = false
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("accountName", null)
                }
                // Proxy details come from the launching activity's intent. A null intent skips the
                // proxy keys and the launch continues.
                val intent = activity.intent
                if (intent == null) {
                    zzb.zzo("BillingClient", "Activity's intent is null.")
                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                    val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                    bundle.putString("proxyPackage", proxyPackage)
                    // The proxy's versionName is looked up through the client's package manager. A
                    // package that is not installed records the literal text package not found
                    // instead.
                    try {
                        bundle.putString(
                            "proxyPackageVersion",
                            client.context.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        bundle.putString("proxyPackageVersion", "package not found")
                    }
                }
                // highest billing API version the client supports for this request
                val apiVersion = if (client.isProductDetailsSupported && !productParamsList.isEmpty()) {
                    // With the single product and the product-details check above passed, this
                    // first case applies and 17 is chosen. The lower versions apply only when
                    // productParamsList is empty.
                    17
                } else if (client.isApiV15Supported && hasSkuPackageName) {
                    15
                } else if (client.isApiV9Supported) {
                    9
                } else {
                    6
                }
                // Scheduled on the UI handler with a 5000 ms timeout and no timeout callback. The
                // get call below enforces the deadline by throwing TimeoutException.
                future = client.executeAsync(
                    BuyIntentExtraParamsTask(client, apiVersion, productId, productType, params, bundle),
                    5000L,
                    null,
                    handler
                )
            } else {
                future = client.executeAsync(BuyIntentTask(client, productId, productType), 5000L, null, handler)
            }

            try {
                // Blocks the calling thread for up to 5000 ms. A null future throws here and is
                // caught by the generic handler, which reports SERVICE_DISCONNECTED.
                val bundle = future!!.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                val responseCode = zzb.zzb(bundle, "BillingClient")
                val debugMessage = zzb.zzk(bundle, "BillingClient")
                // Any non-zero code from the returned bundle becomes a BillingOutcome carrying
                // that code and its debug message.
                if (responseCode != 0) {
                    zzb.zzo("BillingClient", "Unable to buy item, Error response code: $responseCode")
                    val result = BillingOutcome()
                    result.responseCode = responseCode
                    result.debugMessage = debugMessage
                    client.notifyFailure(result)
                    return@launch result
                }
                // On success, the BUY_INTENT pending intent is handed to ProxyBillingActivity,
                // which is started from the caller's activity.
                val intent = Intent(activity, ProxyBillingActivity::class.java)
                intent.putExtra("BUY_INTENT", bundle.getParcelable<PendingIntent>("BUY_INTENT"))
                activity.startActivity(intent)
            } catch (e: TimeoutException) {
                // Timeout and cancellation both map to SERVICE_TIMEOUT. Any other exception,
                // including one thrown by the task itself, maps to SERVICE_DISCONNECTED. The
                // specific catches must precede the generic one.
                zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = BillingResults.SERVICE_TIMEOUT
                client.notifyFailure(result)
                return@launch result
            } catch (e: CancellationException) {
                zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = BillingResults.SERVICE_TIMEOUT
                client.notifyFailure(result)
                return@launch result
            } catch (e: Exception) {
                zzb.zzp("BillingClient", "Exception while launching billing flow. Try to reconnect", e)
                val result = BillingResults.SERVICE_DISCONNECTED
                client.notifyFailure(result)
                return@launch result
            }
            // Reached only after startActivity, so OK means the purchase screen was launched, not
            // that a purchase completed.
            BillingResults.OK
        }

    }

}
