/*
 * Repository that creates, fetches and acts on IxneVo records through a Retrofit interface built
 * from the injected ApiServices. Each suspend method passes its API call to
 * NetworkCoroutineUtil.coroutineApiCall and returns the NetworkResult it produces.
 */
package core.repo.user

import api.ApiServices
import javax.inject.Inject
import com.raltatia.api_getaround.api.IxneVoCoroutineApi
import com.raltatia.api_getaround.model.request.IxneVoActionRequest
import com.raltatia.api_getaround.model.request.IxneVoCreateRequest
import com.raltatia.api_getaround.model.response.IxneVoResponse
import com.raltatia.api_getaround.model.user.merge.MergeAction
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult

class IxneVoRepo @Inject constructor(retrofitProvider: ApiServices) {

    /**
     * Built once per repository instance from the swagger Retrofit service and shared by all three
     * calls.
     */
    private val api = retrofitProvider.swaggerService.create(IxneVoCoroutineApi::class.java)

    suspend fun createMerge(request: IxneVoCreateRequest): NetworkResult<IxneVoResponse> =
        NetworkCoroutineUtil.coroutineApiCall { api.create(request = request) }

    suspend fun get(id: String): NetworkResult<IxneVoResponse> =
        NetworkCoroutineUtil.coroutineApiCall { api.get(requestId = id) }

    /**
     * The id is sent as umr_id, and the result type is MergeAction rather than IxneVoResponse.
     */
    suspend fun mergeAction(request: IxneVoActionRequest, id: String): NetworkResult<MergeAction> =
        NetworkCoroutineUtil.coroutineApiCall { api.merge(umr_id = id, request = request) }
}
