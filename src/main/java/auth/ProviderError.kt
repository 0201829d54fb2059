/*
 * Pairs a failure with the provider involved, which may be null.
 */
package auth

class ProviderError(
    val exception: Throwable,
    val provider: AuthProvider?
)
