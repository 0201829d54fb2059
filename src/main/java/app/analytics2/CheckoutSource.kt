/*
 * Enumerates checkout origins, each constant carrying its uppercase string in value.
 */
package app.analytics2

enum class CheckoutSource(val value: String) {
    Checkout("CHECKOUT"),
    List("LIST"),
}
