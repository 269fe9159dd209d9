// Stand-in for Play Billing (see BillingClientCore.kt): the listeners the client answers through.
package billingcore

interface BillingConnectionCallback {
    fun onSetupFinished(billingResult: BillingOutcome)
    fun onBillingServiceDisconnected()
}

/** Answer to a query: purchases or product details. */
interface ResultListener<T> {
    fun onResult(result: BillingOutcome, list: List<T>)
}

interface AcknowledgeListener {
    fun onAcknowledgeResult(result: BillingOutcome)
}
