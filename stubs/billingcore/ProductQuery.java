// Stand-in for Play Billing (see BillingClientCore.kt): QueryProductDetailsParams under the client's inner name.
package billingcore;

import java.util.List;

public final class ProductQuery {
    public final List<Product> productList;

    /**
     * Unchecked here; the library rejects an empty list or mixed product types.
     */
    public ProductQuery(Builder builder) {
        productList = builder.productList;
    }

    public static final class Builder {
        public List<Product> productList;
    }

    public static final class Product {
        public final String productId;
        public final String productType;

        public Product(Builder builder) {
            productId = builder.productId;
            productType = builder.productType;
        }

        public static final class Builder {
            public String productId;
            public String productType;
        }
    }
}
