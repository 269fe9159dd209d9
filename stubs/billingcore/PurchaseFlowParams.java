// Stand-in for Play Billing (see BillingClientCore.kt): BillingFlowParams under the client's inner name.
package billingcore;

import com.android.billingclient.api.SkuDetails;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain fields, unchecked; the library's builder rejects params that name no product.
 */
public final class PurchaseFlowParams {
    public boolean hasPackageName;
    public String accountId;
    public String profileId;
    public UpdateParams updateParams;
    public List<SkuDetails> skuDetailsList = new ArrayList<>();
    public boolean offerPersonalized;
    public List<ProductParams> productParamsList = new ArrayList<>();

    public static final class UpdateParams {
        public String oldPurchaseToken;
        public int replacementMode;
    }

    public static final class ProductParams {
        public final ProductInfo productInfo;
        public final String offerToken;

        public ProductParams(Builder builder) {
            productInfo = builder.productInfo;
            offerToken = builder.offerToken;
        }

        public static final class Builder {
            public ProductInfo productInfo;
            public String offerToken;
        }
    }
}
