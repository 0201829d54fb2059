/*
 * Sends inspection lifecycle events to the injected AnalyticsManager, covering start, per-step
 * progress, completion, cancellation, upload and submission. Start calls store
 * SystemClock.elapsedRealtime values in two instance maps. The matching completion or cancellation
 * removes the value and reports the difference as elapsed_time, so both calls must reach the same
 * instance in that order. addTripProperties or addInspectionProperties copy trip and car fields
 * into each property map, and the private extensions turn report and step types into the strings
 * sent as type. Upload and submission events keep no timing state.
 */
package app.analytics2

import android.os.SystemClock
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.model.InspectionModel
import app.common.DateUtils
import timber.log.Timber
import strings.sync.RemoteStringResources
import javax.inject.Inject

class InspectionAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val appStringsResourceManager: RemoteStringResources
) {
    companion object

    // A map for figuring out how long an inspection took by tracking a timestamp on start and end, and keeping the start timestamp in this map between those calls
    private val inspectionStartTimes = mutableMapOf<String, Long>()

    // Timestamps recorded when an inspection step starts, keyed by trip, context and step type
    private val stepStartTimes = mutableMapOf<String, Long>()


    /**
     * Cancelling consumes the recorded start time just as completion does, so a later completion
     * for the same inspection key reports no elapsed_time.
     */
    fun trackInspectionCancelled(inspectionModel: InspectionModel) {
        trackInspectionEvent(inspectionModel, "Inspection Cancelled")
    }

    /**
     * Wraps the trip and context in a TripInspection so that the key and properties match those of
     * trip-based start calls.
     */
    fun trackTripInspectionCompleted(trip: Trip, inspectionContext: InspectionContext) {
        trackInspectionCompleted(InspectionModel.TripInspection(trip, inspectionContext))
    }

    fun trackInspectionCompleted(inspectionModel: InspectionModel) {
        trackInspectionEvent(inspectionModel, "Inspection Completed")
    }

    fun trackUploadCompleted(trip: Trip?, car: Car?, context: String?, report: InspectionReport?) {
        trackUploadEvent(trip, car, context, report, "Inspection Upload Completed")
    }

    /**
     * error_message comes from string resources for a RetrofitException, is empty for a null
     * error, and otherwise is the exception message or empty. type is null when no report is
     * given.
     */
    fun trackUploadFailed(
        trip: Trip?,
        car: Car?,
        context: String?,
        report: InspectionReport?,
        error: Throwable?
    ) {
        Timber.e(error)

        val type = report?.let { it.toServerReportType() }

        val errorMessage = when (error) {
            is RetrofitException -> error.getUserMessageFromResources(appStringsResourceManager)
            null -> ""
            else -> error.message ?: ""
        }

        val properties = mutableMapOf<String, Any?>()
        properties["context"] = context
        properties["type"] = type
        properties["error_message"] = errorMessage
        addTripProperties(properties, trip, car, false)
        analyticsManager.track(
            Trackable.Default(
                "Inspection Upload Failed",
                properties as Map<String, Any>
            )
        )
    }

    fun trackUploadStarted(trip: Trip?, car: Car?, context: String?, report: InspectionReport?) {
        trackUploadEvent(trip, car, context, report, "Inspection Upload Started")
    }

    /**
     * Stores the start time under inspectionKey before tracking; a second start for the same key
     * overwrites it, so elapsed_time is then measured from the later call.
     */
    fun trackInspectionStarted(inspectionModel: InspectionModel) {
        val properties = mutableMapOf<String, Any?>()
        properties["context"] = inspectionModel.inspectionContext.typeName

        inspectionStartTimes[inspectionModel.inspectionKey] = SystemClock.elapsedRealtime()

        addInspectionProperties(properties, inspectionModel, true)
        analyticsManager.track(
            Trackable.Default(
                "Inspection Started",
                properties as Map<String, Any>
            )
        )
    }

    /**
     * type is the server step string, which both selects the extra fuel or odor fields below and
     * forms part of the step timing key.
     */
    fun trackInspectionStepCompleted(
        inspectionModel: InspectionModel,
        inspectionType: InspectionType,
        inspectionReport: InspectionReport,
        numberOfPhotos: Int = 0,
        comment: InspectionComment? = null,
        fuelSource: String? = null
    ) {
        val type = inspectionType.toServerStepType()

        val properties = mutableMapOf<String, Any?>()
        properties["context"] = inspectionModel.inspectionContext.typeName
        properties["type"] = type
        properties["number_of_photos"] = numberOfPhotos
        properties["has_comment"] = comment != null

        if (inspectionModel is InspectionModel.TripInspection) {
            // No elapsed_time is reported when the trip has no id.
            inspectionModel.trip.id?.let {
                // Removing the entry means each step start yields elapsed_time at most once; with
                // no matching trackInspectionStepStarted for this trip, context and type, the key
                // is simply omitted.
                stepStartTimes.remove(stepKey(it, inspectionModel.inspectionContext, type))?.let { startTime ->
                    properties["elapsed_time"] = SystemClock.elapsedRealtime() - startTime
                }
            }
            addInspectionProperties(properties, inspectionModel, true)
        }
        // The FUEL step adds fuel_level and fuel_source, and EXTERIOR_DAMAGE, mapped to
        // "EXTERIOR_DAMAGES", adds has_odor. Other steps add neither, including DAMAGE, which maps
        // to "DAMAGES".
        if (type == InspectionType.FUEL.serverType) {
            properties["fuel_level"] = inspectionReport.fuel_percentage
            properties["fuel_source"] = fuelSource
        } else if (type == "EXTERIOR_DAMAGES") {
            properties["has_odor"] = inspectionReport.odor
        }

        analyticsManager.track(
            Trackable.Default(
                "Inspection Step Completed",
                properties as Map<String, Any>
            )
        )
    }

    /**
     * Only the first comment is forwarded, so a null or empty list sends has_comment false, and
     * fuel_source is always null.
     */
    fun trackInspectionStepCompletedWithComments(
        inspectionModel: InspectionModel,
        inspectionType: InspectionType,
        inspectionReport: InspectionReport,
        numberOfPhotos: Int,
        comment: List<InspectionComment>?
    ) {
        trackInspectionStepCompleted(
            inspectionModel,
            inspectionType,
            inspectionReport,
            numberOfPhotos,
            comment?.getOrNull(0),
            null
        )
    }

    /**
     * Timing starts only for trip inspections whose trip has an id; car inspections and id-less
     * trips still send the event but never get elapsed_time on completion.
     */
    fun trackInspectionStepStarted(inspectionModel: InspectionModel, inspectionType: InspectionType) {
        val type = inspectionType.toServerStepType()
        val properties = mutableMapOf<String, Any?>()
        properties["context"] = inspectionModel.inspectionContext.typeName
        properties["type"] = type

        if (inspectionModel is InspectionModel.TripInspection) {
            inspectionModel.trip.id?.let {
                stepStartTimes[stepKey(it, inspectionModel.inspectionContext, type)] =
                    SystemClock.elapsedRealtime()
            }
        }
        addInspectionProperties(properties, inspectionModel, true)

        analyticsManager.track(
            Trackable.Default(
                "Inspection Step Started",
                properties as Map<String, Any>
            )
        )
    }

    fun trackSubmissionCompleted(
        trip: Trip?,
        car: Car?,
        context: String?,
        report: InspectionReport?
    ) {
        trackSubmissionEvent(trip, car, context, report, "Inspection Submission Completed")
    }

    /**
     * error_code is the HTTP status only for a RetrofitException of kind HTTP, and an empty string
     * for anything else, including a null error. error_message follows the same rules as in
     * trackUploadFailed.
     */
    fun trackSubmissionFailed(
        trip: Trip?,
        car: Car?,
        inspectionContext: String,
        inspectionReport: InspectionReport,
        error: Throwable?
    ) {
        val type = inspectionReport.toServerReportType()
        val errorCode = if ((error is RetrofitException) && error.getKind() == RetrofitException.ErrorKind.HTTP) {
            error.getStatusCode()
        } else {
            ""
        }
        val errorMessage = when (error) {
            is RetrofitException -> error.getUserMessageFromResources(appStringsResourceManager)
            null -> ""
            else -> error.message ?: ""
        }
        val properties = mutableMapOf<String, Any?>()
        properties["context"] = inspectionContext
        properties["type"] = type
        properties["error_code"] = errorCode
        properties["error_message"] = errorMessage
        addTripProperties(properties, trip, car, false)

        analyticsManager.track(
            Trackable.Default(
                "Inspection Submission Failed",
                properties as Map<String, Any>
            )
        )
    }

    fun trackSubmissionStarted(
        trip: Trip?,
        car: Car?,
        context: String?,
        report: InspectionReport?
    ) {
        trackSubmissionEvent(trip, car, context, report, "Inspection Submission Started")
    }

    /**
     * Sets product_id from the trip's car first and then from car when one is given, so an
     * explicit car wins. user_role is always "RENTER". With includeTimes, DateUtils.DateTimeCodec
     * formats the reservation bounds, and each becomes null when the reservation or its time is
     * missing.
     */
    private fun addTripProperties(
        properties: MutableMap<String, Any?>,
        trip: Trip?,
        car: Car?,
        includeTimes: Boolean
    ) {
        trip?.let {
            properties["product_id"] = it.car?.id
            properties["order_id"] = it.id
            properties["use"] = it.use
            properties["user_role"] = "RENTER"
            properties["user_id"] = it.renter?.id

            if (includeTimes) {
                properties["start_at"] = it.reservation?.startsAt?.let { time ->
                    DateUtils.DateTimeCodec.format(time)
                }
                properties["end_at"] = it.reservation?.endsAt?.let { time ->
                    DateUtils.DateTimeCodec.format(time)
                }
            }
        }
        car?.let {
            properties["product_id"] = it.id
        }
    }

    /**
     * Trip inspections get the same trip fields as addTripProperties; any other model contributes
     * only its car id as product_id.
     */
    private fun addInspectionProperties(
        properties: MutableMap<String, Any?>,
        inspectionModel: InspectionModel,
        includeTimes: Boolean
    ) {
        if (inspectionModel is InspectionModel.TripInspection) {
            val trip = inspectionModel.trip
            properties["product_id"] = trip?.car?.id
            properties["order_id"] = trip?.id
            properties["use"] = trip?.use
            properties["user_role"] = "RENTER"
            properties["user_id"] = trip?.renter?.id

            if (includeTimes) {
                properties["start_at"] =
                    trip?.reservation?.startsAt?.let { time -> DateUtils.DateTimeCodec.format(time) }
                properties["end_at"] =
                    trip?.reservation?.endsAt?.let { time -> DateUtils.DateTimeCodec.format(time) }
            }
        } else {
            properties["product_id"] = inspectionModel.car.id
        }
    }

    /**
     * A damage report is split by its flags, with interior taking precedence when both are true.
     * It falls back to the DAMAGE server type when neither flag is true. Unmatched types pass
     * through unchanged.
     */
    private fun InspectionReport.toServerReportType(): String? =
        when (type) {
            InspectionType.DAMAGE.serverType -> when {
                interior == true -> "INTERIOR_DAMAGES"
                exterior == true -> "EXTERIOR_DAMAGES"
                else -> InspectionType.DAMAGE.serverType
            }
            InspectionType.WALKAROUND.serverType -> "WALK_AROUND"
            InspectionType.KEY_RETURN.serverType -> "KEY_RETURN"
            else -> this.type
        }

    /**
     * Builds keys like "trip-42-<context>" or "car-7-<context>" from the id and the context's
     * typeName; a null trip id becomes the text "null" in the key.
     */
    private val InspectionModel.inspectionKey: String
        get() {
            val base = when (this) {
                is InspectionModel.TripInspection -> "trip-${this.trip.id}"
                is InspectionModel.CarInspection -> "car-${this.car.id}"
            }
            return "$base-${this.inspectionContext.typeName}"
        }

    /**
     * Shared by cancelled and completed events; the start time is removed before the properties
     * are built, so it is consumed exactly once.
     */
    private fun trackInspectionEvent(inspectionModel: InspectionModel, eventName: String) {
        val properties = mutableMapOf<String, Any?>()
        properties["context"] = inspectionModel.inspectionContext.typeName
        inspectionStartTimes.remove(inspectionModel.inspectionKey)?.let { startTime ->
            properties["elapsed_time"] = SystemClock.elapsedRealtime() - startTime
        }

        addInspectionProperties(properties, inspectionModel, true)

        analyticsManager.track(
            Trackable.Default(
                eventName,
                properties as Map<String, Any>
            )
        )
    }

    /**
     * Upload events carry only context, the report type and trip fields without reservation times.
     */
    private fun trackUploadEvent(
        trip: Trip?,
        car: Car?,
        context: String?,
        report: InspectionReport?,
        eventName: String
    ) {
        val type = report?.let { it.toServerReportType() }

        val properties = mutableMapOf<String, Any?>()
        properties["context"] = context
        properties["type"] = type
        addTripProperties(properties, trip, car, false)

        analyticsManager.track(
            Trackable.Default(
                eventName,
                properties as Map<String, Any>
            )
        )
    }

    /**
     * Builds the same properties as trackUploadEvent, under a submission event name.
     */
    private fun trackSubmissionEvent(
        trip: Trip?,
        car: Car?,
        context: String?,
        report: InspectionReport?,
        eventName: String
    ) {
        val type = report?.let { it.toServerReportType() }
        val properties = mutableMapOf<String, Any?>()
        properties["context"] = context
        properties["type"] = type
        addTripProperties(properties, trip, car, false)

        analyticsManager.track(
            Trackable.Default(
                eventName,
                properties as Map<String, Any>
            )
        )
    }

    /**
     * Maps each step to the string sent as type; the listed steps get fixed strings, and any other
     * type uses its own serverType.
     */
    private fun InspectionType.toServerStepType(): String =
        when (this) {
            InspectionType.WALKAROUND -> "WALK_AROUND"
            InspectionType.FUEL -> InspectionType.FUEL.serverType
            InspectionType.DAMAGE -> "DAMAGES"
            InspectionType.EXTERIOR_DAMAGE -> "EXTERIOR_DAMAGES"
            InspectionType.INTERIOR_DAMAGE -> "INTERIOR_DAMAGES"
            InspectionType.KEY_RETURN -> "KEY_RETURN"
            InspectionType.INTERIOR_PHOTO -> "INTERIOR_PHOTO"
            else -> serverType
        }

    /**
     * For trip id "42" and type "WALK_AROUND" this gives "42-<context>-WALK_AROUND", so a step's
     * start and completion match only when trip, context and mapped type are all equal.
     */
    private fun stepKey(tripId: String, inspectionContext: InspectionContext, type: String): String {
        return "$tripId-${inspectionContext.typeName}-${type}"
    }
}
