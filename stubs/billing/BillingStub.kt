/*
 * Stand-in for the app store's billing service (not rebuilt): every purchase answers unpaid. Only a
 * test's own call may set [paid] to see the paid branch.
 */
package billing

object BillingStub {
    @Volatile
    var paid = false

    /** Whether the store took the payment for [productId]. */
    fun purchase(productId: String) = paid
}
