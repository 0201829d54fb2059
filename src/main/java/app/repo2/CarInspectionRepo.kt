package app.repo2

import api.ApiServices
import com.raltatia.api_getaround.api.CarInspectionApi
import com.raltatia.api_getaround.model.response.InspectionsResponse
import io.reactivex.Single

class CarInspectionRepo(
    retrofitProvider: ApiServices
) {

    /**
     * The proxy is created once per repo, not on every call.
     */
    private val carInspectionApi = retrofitProvider.swaggerService.create(CarInspectionApi::class.java)

    /**
     * Get inspection information for a given car.
     * @param context API request context.
     * @param cursor Cursor returned by a previous request to allow for pagination.
     */
    fun getInspections(carId: String, context: String, xFields: String = "items{id}", limit: Int = 10, cursor: String? = null): Single<InspectionsResponse> {
        // By default this fetches the first page (null cursor) of up to 10 items. Pass a previous
        // response's cursor to get the next page.
        return carInspectionApi.getInspections(
            xFields = xFields,
            carId = carId,
            limit = limit,
            context = context,
            cursor = cursor
        )
    }
}
