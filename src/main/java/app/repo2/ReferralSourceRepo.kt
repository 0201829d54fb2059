/*
 * Builds a user API client once from the injected services and exposes one suspending call that
 * fetches referral sources through the shared network-call wrapper.
 */
package app.repo2

import api.ApiServices
import app.network2.NetworkCoroutineUtil
import com.raltatia.api_getaround.api.UserCoroutineApi
import javax.inject.Inject

class ReferralSourceRepo @Inject constructor(
    private val rxRetrofitProvider: ApiServices,
) {
    private val api = rxRetrofitProvider.swaggerService
        .create(UserCoroutineApi::class.java)

    suspend fun getReferralSource() = NetworkCoroutineUtil.coroutineApiCall { api.getReferralSources() }
}
