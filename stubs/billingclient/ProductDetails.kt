// Stand-in for Play Billing (see ../billingcore/BillingClientCore.kt): ProductDetails, the same class as ProductInfo.
package billingclient

typealias ProductDetails = billingcore.ProductInfo
