/*
 * Retrofit endpoints for changing one key of a car and for polling key progress, each answering
 * with an RxJava Single.
 */
package app.api

import com.raltatia.api_old.getaround3.model.data.SmallKey
import com.raltatia.api_old.getaround3.model.protocol.KeysProgressResponse
import com.raltatia.api_old.getaround3.model.protocol.KeysUpdateRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface KeysApi {
    /**
     * Sends an update body for one key, and nonce is a required Long sent as a query value.
     */
    @PATCH("cars/{car_id}/keys/{key_id}")
    fun updateKey(
        @Body resource: KeysUpdateRequest?,
        @Path("car_id") car_id: String?,
        @Path("key_id") key_id: String?,
        @Query("nonce") nonce: Long,
    ): Single<SmallKey>

    /**
     * Polls progress with the session and rpc values as query parameters, and Retrofit leaves any
     * null value out of the URL.
     */
    @GET("cars/keys/progress")
    fun getKeysProgress(
        @Query("session_id") session_id: String?,
        @Query("rpc_key") rpc_key: String?,
        @Query("rpc_channel") rpc_channel: String?,
    ): Single<KeysProgressResponse>
}
