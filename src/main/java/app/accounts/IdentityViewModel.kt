/*
 * Loads the user's online identifications through the injected loader and publishes them to result
 * as a list of ConnectedAccount, wrapped in Loading, Success or Error. fetchIdentities resets the
 * shared identities set and seeds an unverified FACEBOOK entry. The callback then maps each
 * identification to a provider and marks it verified through addOrUpdateIdentity. Success posts a
 * list copy of the set, while error and failure post only a message.
 */
package app.accounts

import account.ConnectedAccount
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.featureflags.LaunchDarklyManager
import app.network2.SwaggerCallback
import auth.AuthProvider
import com.raltatia.api_getaround.model.OnlineIdentification
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.network.model.GAListResult
import javax.inject.Inject

class IdentityViewModel @Inject constructor(
    private val connector: IdentificationsLoader,
    private val launchDarklyManager: app.featureflags.LaunchDarklyManager
) : ViewModel() {

    /**
     * Written with postValue, so the loader's callbacks may deliver from any thread.
     */
    val result = MutableLiveData<GAListResult<List<ConnectedAccount>>>()

    /**
     * Backing store for the auth providers
     */
    val identities = HashSet<ConnectedAccount>()

    /**
     * Provider is compared case-insensitively but the id check is case-sensitive: id "x-FACEBOOK"
     * matches, "x-facebook" does not.
     */
    private fun OnlineIdentification.matchesFacebook() =
        provider.equals(AuthProvider.FACEBOOK.name, ignoreCase = true) ||
            id.contains(AuthProvider.FACEBOOK.name)

    private fun OnlineIdentification.matchesGoogle() =
        provider.equals(AuthProvider.GOOGLE.name, ignoreCase = true) ||
            id.contains(AuthProvider.GOOGLE.name)

    private fun addOrUpdateIdentity(authProvider: AuthProvider) {
        // An existing entry is removed before verified is set and added back afterwards, so it is
        // never changed while inside the set.
        val container = identities.firstOrNull { it.provider == authProvider }
            ?.also { ci ->
                identities.remove(ci)
                ci.verified = true
            } ?: ConnectedAccount(provider = authProvider, verified = true)
        // With no entry for the provider, a new verified account is added, so this path keeps one
        // entry per provider.
        identities.add(container)
    }


    fun fetchIdentities() {
        result.postValue(GAListResult.Loading)
        // Cleared first so that repeated fetches do not pile up entries from earlier calls.
        identities.clear()
        // Add facebook manually
        ConnectedAccount(provider = AuthProvider.FACEBOOK)
            .also { identities.add(it) }
        connector.loadIdentifications(object : SwaggerCallback<List<OnlineIdentification>> {
            override fun success(identifications: List<OnlineIdentification>?) {
                // A null or empty list still posts Success, holding only the seeded unverified
                // FACEBOOK entry.
                if (!identifications.isNullOrEmpty()) {
                    for (identification in identifications) {
                        // The first matching branch wins, so an identification matching both
                        // FACEBOOK and GOOGLE counts as FACEBOOK, and unmatched providers are
                        // skipped.
                        when {
                            identification.matchesFacebook() -> {
                                addOrUpdateIdentity(authProvider = AuthProvider.FACEBOOK)
                            }
                            identification.matchesGoogle() -> {
                                addOrUpdateIdentity(authProvider = AuthProvider.GOOGLE)
                            }
                            identification.provider.equals(AuthProvider.UBER_DRIVER.name, true) ||
                                identification.id.contains(AuthProvider.UBER_DRIVER.name) -> {
                                addOrUpdateIdentity(authProvider = AuthProvider.UBER_DRIVER)
                            }
                        }
                    }
                }
                // Order follows HashSet iteration, not the order in which identifications arrived.
                result.postValue(
                    GAListResult.Success(
                        data = identities.toList()
                    )
                )
            }

            override fun error(swaggerError: SwaggerError?) {
                // The message is null when swaggerError or its message is null.
                result.postValue(GAListResult.Error(message = swaggerError?.message))
            }

            override fun failure(t: Throwable, isNetworkError: Boolean) {
                result.postValue(GAListResult.Error(message = t.localizedMessage))
            }

        })
    }
}
