/*
 * Fetches one page of the owner's car list from BrideTixRepo as a Single and asks for a fixed set
 * of response fields. Status filters are turned into string values and paired up before the call.
 * The Single then passes through a logout-on-401 transformer and an error handler that reports and
 * rewrites failures. Cursor, count and the free-text filters are passed on unchanged.
 */
package app.bridetix

import app.auth2.AuthRxTransformers
import app.crashreport.CrashReporter
import app.di2.SessionManager
import app.repo2.BrideTixRepo
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.api_getaround.model.CarsListResponse
import com.raltatia.core.network.error.RetrofitException
import io.reactivex.Single
import strings.sync.RemoteStringResources
import app.usecase.RxUseCase

class CarsListUseCase @javax.inject.Inject constructor(
    private val brideTixRepo: BrideTixRepo,
    private val connector: SessionManager,
    private val appStringsResourceManager: RemoteStringResources,
) : RxUseCase<CarsListUseCase.Input, CarsListResponse> {

    companion object

    data class Input constructor(
        val ownerId: String,
        val cursor: String?,
        val count: Int,
        val statusFilters: List<CarStatus>?,
        val filters: String?,
    )

    override fun getRxSingle(input: Input): Single<CarsListResponse> {
        /**
         * Each CarStatus maps to its value, or to an empty string when that value is null. The
         * copy is mutable so the pairing below can append to it. A null list stays null and skips
         * the pairing.
         */
        val statusFilters = input.statusFilters?.map { it.value.orEmpty() }?.toMutableList()

        // "LEAD" and "SCHEDULING" are always requested together
        if (statusFilters != null) {
            // Example: ["LEAD", "X"] becomes ["LEAD", "X", "SCHEDULING"], and ["SCHEDULING"]
            // becomes ["SCHEDULING", "LEAD"]. When both or neither are present, the list is left
            // as it is.
            when {
                statusFilters.contains("LEAD") &&
                        !statusFilters.contains("SCHEDULING") -> {
                    statusFilters.add("SCHEDULING")
                }
                !statusFilters.contains("LEAD") &&
                        statusFilters.contains("SCHEDULING") -> {
                    statusFilters.add("LEAD")
                }
            }
        }

        /**
         * The field selection is one concatenated string in which braces nest sub-fields under
         * items and its objects. Fields inside a group are separated by commas, with none after
         * the last one. Further down, blank status strings, such as those from a null status
         * value, are filtered out before the list is sent.
         */
        return brideTixRepo.getBrideTix(
            input.ownerId,
            input.cursor,
            input.count,
            "count," +
                    "cursor," +
                    "has_more," +
                    "items{" +
                    "in_mvp," +
                    "id," +
                    "uses{label_id,value}," +
                    "primary_photo," +
                    "owner{id}," +
                    "bluetooth_credential," +
                    "last_waypoint," +
                    "home_location," +
                    "updated_at," +
                    "year," +
                    "make," +
                    "model," +
                    "name," +
                    "vehicle_style," +
                    "features{*}," +
                    "status{description_label,label,value}," +
                    "fuel{tank_volumes{percent,source,updated_at}}," +
                    "connectivity," +
                    "battery{status,status_label_ids,voltage}," +
                    "feedback_rating(stars_rating)" +
                    "}",
            statusFilters?.filter { it.isNotBlank() },
            input.filters
        )
            .compose(AuthRxTransformers.singleLogoutOn401(connector))
            .onErrorResumeNext { error: Throwable ->
                CrashReporter.logException(error)
                // Every error is reported first, once a 401 has logged out. A RetrofitException
                // then becomes an Exception carrying the message resolved from remote strings;
                // other errors pass on as they are.
                if (error is RetrofitException) {
                    // The user-facing text comes from the remote string resources. Callers see a
                    // plain Exception and lose the RetrofitException type.
                    Single.error(Exception(error.getUserMessageFromResources(appStringsResourceManager)))
                } else {
                    Single.error(error)
                }
            }

    }
}
