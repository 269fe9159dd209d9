// Stand-in for Play Billing (see BillingClientCore.kt): the client's fixed outcomes (BillingResponseCode values).
package billingcore;

public final class BillingResults {
    public static final BillingOutcome OK = new BillingOutcome(0, "");
    public static final BillingOutcome USER_CANCELED = new BillingOutcome(1, "The purchase was cancelled.");
    public static final BillingOutcome SERVICE_DISCONNECTED = new BillingOutcome(-1, "Service connection is disconnected.");
    public static final BillingOutcome SERVICE_TIMEOUT = new BillingOutcome(-3, "Timeout communicating with service.");
    public static final BillingOutcome INVALID_PRODUCT_TYPE = new BillingOutcome(5, "Invalid product type.");
    public static final BillingOutcome INVALID_PURCHASE_TOKEN = new BillingOutcome(5, "Invalid purchase token.");
    public static final BillingOutcome ITEM_NOT_OWNED = new BillingOutcome(8, "Item is not owned by the user.");
    public static final BillingOutcome API_VERSION_NOT_SUPPORTED = new BillingOutcome(3, "Billing API version is not supported.");
    public static final BillingOutcome PRODUCT_DETAILS_NOT_SUPPORTED = new BillingOutcome(-2, "Product details are not supported.");
    public static final BillingOutcome SUBSCRIPTIONS_NOT_SUPPORTED = new BillingOutcome(-2, "Subscriptions are not supported.");
    public static final BillingOutcome EXTRA_PARAMS_NOT_SUPPORTED = new BillingOutcome(-2, "Extra params are not supported.");
    public static final BillingOutcome MULTI_ITEM_NOT_SUPPORTED = new BillingOutcome(-2, "Multi-item purchases are not supported.");
    public static final BillingOutcome OFFER_TOKEN_NOT_SUPPORTED = new BillingOutcome(-2, "Offer tokens are not supported.");

    private BillingResults() {
    }
}
