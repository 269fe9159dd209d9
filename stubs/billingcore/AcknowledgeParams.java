// Stand-in for Play Billing (see BillingClientCore.kt): AcknowledgePurchaseParams under the client's inner name.
package billingcore;

public final class AcknowledgeParams {
    public String purchaseToken;
}
