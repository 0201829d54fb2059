/*
 * Keeps an optional provider string privately and exposes no members.
 */
package auth

class ProviderRef(private val provider: String?) {
}
