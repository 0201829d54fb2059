/*
 * Sends key update and key progress requests through the older apiService rather than
 * swaggerService, returning Rx Singles for the caller to subscribe to. updateKeys builds a
 * KeysUpdateRequest from the operation and the auth token, storing the token as session_id.
 */
package app.repo2

import api.ApiServices
import app.api.KeysApi
import com.raltatia.api_old.getaround3.model.data.SmallKey
import com.raltatia.api_old.getaround3.model.protocol.KeysProgressResponse
import com.raltatia.api_old.getaround3.model.protocol.KeysUpdateRequest
import io.reactivex.Single
import javax.inject.Inject

class KeysRepo @Inject constructor(private val rxRetrofitProvider: ApiServices) {

    private fun keysApi() : KeysApi {
        return rxRetrofitProvider.apiService.create(KeysApi::class.java)
    }

    companion object

    fun updateKeys(carId: String, operation: String, authToken: String, transactionId: Long): Single<SmallKey> {
        val body = KeysUpdateRequest()
        body.operation = operation
        body.session_id = authToken

        // We pass in car id twice, keep that in mind reading the next line
        return keysApi().updateKey(body, carId, carId, transactionId)
    }

    /**
     * The return type is nullable, yet the body only forwards the API's Single.
     */
    fun getKeysProgress(authToken: String, rpcKey: String, rpcChannel: String): Single<KeysProgressResponse>? {
        return keysApi().getKeysProgress(authToken, rpcKey, rpcChannel)
    }

}
