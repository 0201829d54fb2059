/*
 * Wraps the user endpoints of a generated coroutine API client and runs each call through
 * coroutineApiCall to get a NetworkResult. After a successful create, me, patch or
 * updateHomeAddress, the User returned by the server is written into the injected UserSession, so
 * the session holds the server's latest copy. Failures leave the session unchanged. The API client
 * is built once for each repo instance.
 */
package core.repo.user

import api.ApiServices
import javax.inject.Inject
import app.network2.NetworkResult
import app.network2.UserSession
import app.network2.coroutineApiCall
import com.raltatia.api_getaround.api.HomeAddressUpdateRequest
import com.raltatia.api_getaround.api.UserCoroutineApi
import com.raltatia.api_getaround.model.Address
import com.raltatia.api_getaround.model.User

class UserRepo @Inject constructor(
    retrofitProvider: ApiServices,
    private val userProvider: UserSession
) {

    companion object {
        /**
         * Default field list for me and patch, sent as the fields query parameter.
         */
        const val cUserMeDefaultQueryParams =
            "id,name,photo,roles,uses,email,email_verified,status,status_reasons,tos_accepted,driver_license,phone_number,driver_license,online_identifications{*},created_at,marketing{*},number_of_cars_to_share,home_address_picked"
    }
    /**
     * This runs at construction, so the swaggerService of ApiServices must be usable by the time
     * the repo is injected.
     */
    private val userApi = retrofitProvider.swaggerService
        .create(UserCoroutineApi::class.java)


    suspend fun create(user: User): NetworkResult<User> = coroutineApiCall {
        userApi.create(user)
    }.also { result ->
        when (result) {

            is NetworkResult.Success -> {
                // The session takes the server's response value, not the user that was passed in.
                userProvider.setUser(result.value)
            }

            else -> {
                // do nothing
            }
        }
    }

    suspend fun createEmpty(fields: String?): NetworkResult<User> = coroutineApiCall {
        // Unlike create, this never updates the session user, even on success.
        userApi.createEmpty(accessTokenFacebook = fields)
    }

    suspend fun me(fields: String = cUserMeDefaultQueryParams): NetworkResult<User> = coroutineApiCall {
        userApi.me(fields = fields)
    }.also { result ->
        when (result) {
            is NetworkResult.Success -> {
                userProvider.setUser(result.value)
            }
            else -> {
                // do nothing
            }
        }
    }

    suspend fun patch(user: User, fields: String = cUserMeDefaultQueryParams) =
        coroutineApiCall {
            // The path id comes from user.id, so the passed user must already carry its server id.
            userApi.update(userId = user.id, fields = fields, user = user)
        }.also { result ->
            when (result) {
                is NetworkResult.Success -> {
                    userProvider.setUser(result.value)
                }
                else -> {
                    // do nothing
                }
            }
        }

    /**
     * Unlike patch, the target id is given separately and only the address is sent, yet the
     * session still receives the full returned User.
     */
    suspend fun updateHomeAddress(id: String, address: Address): NetworkResult<User> {
        return coroutineApiCall {
            val homeAddressUpdateRequest = HomeAddressUpdateRequest(
                address = address
            )
            userApi.updateHomeAddress(userId = id, address = homeAddressUpdateRequest)
        }.also { result ->
            when(result) {
                is NetworkResult.Error -> {}
                is NetworkResult.Success -> {
                    userProvider.setUser(result.value)
                }
                else -> {}
            }
        }
    }

}
