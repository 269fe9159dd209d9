// Stand-in for Play Billing's inner immutable list (see ../billingcore/BillingClientCore.kt).
package lists

object ImmutableLists {
    @JvmStatic
    fun <T> of(element: T): List<T> = listOf(element)
}
