// Stand-in for Play Billing (see BillingClientCore.kt): ProductDetails under the client's inner name (also read
// through billingclient.ProductDetails). A subscription with one offer of one pricing phase.
package billingcore;

import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only an id, a type and one subscription offer of one pricing phase, whatever the product
 * type. The library's ProductDetails instead gives an in-app product no subscription offers and a
 * one-time offer.
 */
public final class ProductInfo {
    private final JSONObject json;
    private final List<SubscriptionOffer> offers;

    ProductInfo(String productId, String productType, String formattedPrice) {
        try {
            json = new JSONObject().put("productId", productId).put("type", productType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        offers = Collections.singletonList(new SubscriptionOffer("offer:" + productId, formattedPrice));
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductType() {
        return json.optString("type");
    }

    public JSONObject getJson() {
        return json;
    }

    public String getDetailsToken() {
        return "";
    }

    public List<SubscriptionOffer> getSubscriptionOffers() {
        return offers;
    }

    public List<SubscriptionOffer> getSubscriptionOfferDetails() {
        return offers;
    }

    /** Subscriptions have no one-time offer. */
    public SubscriptionOffer oneTimeOffer() {
        return null;
    }

    public static final class SubscriptionOffer {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOffer(String offerToken, String formattedPrice) {
            this.offerToken = offerToken;
            pricingPhases = new PricingPhases(Collections.singletonList(new PricingPhase(formattedPrice)));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
