package app.repo2

import api.ApiServices
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import com.raltatia.api_getaround.api.TripQuoteApi
import com.raltatia.api_getaround.model.request.TripQuotesRequestBody
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import javax.inject.Inject

class TripQuoteRepo @Inject constructor(private val retrofitProvider: ApiServices) {

    private val api = retrofitProvider.swaggerService.create(TripQuoteApi::class.java)

    /**
     * Issues one createQuote call with the given body and forwards fields unchanged; the outcome
     * comes back as NetworkResult.
     */
    suspend fun getAll(body: TripQuotesRequestBody, fields: String): NetworkResult<TripQuotesResponse> {
        return NetworkCoroutineUtil.coroutineApiCall {
            api.createQuote(
                xFields = fields,
                request = body
            )
        }
    }


}
