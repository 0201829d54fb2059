/*
 * Keeps per-trip inspection state in SharedPreferences under keys built from the trip id, and
 * starts the inspection foreground service with intents built from a car, trip or InspectionModel.
 * markEndTripCompleted writes the end-trip flag and optional fuel data, the two getters read them
 * back, and clearTripInspectionState removes them. The start-trip flag is written only when a
 * START_TRIP upload is started. A PublishSubject carries submission signals, and observers receive
 * a true only after it has stayed the latest signal for 10 seconds.
 */
package com.raltatia.feature.inspection

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.service.GetaroundInspectionForegroundService
import app.common2.AppConstants
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class InspectionRepository @Inject constructor(private val context: Context, private val sharedPreferences: SharedPreferences) {
    companion object

    /**
     * Returns null when no fuel data is stored for the trip, for example when markEndTripCompleted
     * got null data or after clearTripInspectionState.
     */
    fun getEndTripFuelData(tripId: String): InspectionData? {
        return sharedPreferences.getString("PREF_END_TRIP_FUEL_DATA-$tripId", null)?.let { json ->
            AppConstants.gson.fromJson(json, InspectionData::class.java)
        }
    }

    fun isEndTripInspectionCompleted(tripId: String): Boolean {
        return sharedPreferences.getBoolean("PREF_END_TRIP_INSPECTION_COMPLETED-$tripId", false)
    }

    /**
     * A null trip id gives false without reading preferences. The key format must match the one
     * written in startTripInspectionService.
     */
    fun isStartTripInspectionCompleted(tripId: String?): Boolean {
        if (tripId == null) {
            return false
        }
        return sharedPreferences.getBoolean("${InspectionContext.START_TRIP.typeName}-$tripId", false)
    }

    /**
     * Both writes sit in one edit block, so they are applied together. With null data the put is
     * skipped, so fuel data already stored for this trip is kept rather than erased.
     */
    fun markEndTripCompleted(tripId: String, data: InspectionData?) {
        sharedPreferences.edit {
            putBoolean("PREF_END_TRIP_INSPECTION_COMPLETED-$tripId", true)
            data?.let { d -> putString("PREF_END_TRIP_FUEL_DATA-$tripId", AppConstants.gson.toJson(d)) }
        }
    }

    /**
     * A PublishSubject does not replay, so a subscriber sees only signals sent after it
     * subscribes.
     */
    private val inspectionsSubmittedSubject = PublishSubject.create<Boolean>()

    fun observingSubmittedInspections(): Observable<Boolean> {
        // debounce passes a value on only after 10 seconds with no newer signal, so a burst of
        // notify calls yields one true. A reset sent within that window replaces the pending true,
        // and filter then drops the false. Emissions arrive on the computation scheduler.
        return inspectionsSubmittedSubject.debounce(10L, TimeUnit.SECONDS, Schedulers.computation()).filter { it }
    }

    fun notifyInspectionsSubmitted() {
        inspectionsSubmittedSubject.onNext(true)
    }

    fun resetInspectionsSubmitted() {
        inspectionsSubmittedSubject.onNext(false)
    }

    /**
     * A null photo list becomes an empty list of entities, while null comments are passed on as
     * null.
     */
    fun startCarInspectionService(
        car: Car,
        inspectionContext: InspectionContext,
        report: InspectionReport,
        inspectionPhotos: List<PendingInspectionPhoto>? = null,
        inspectionComments: List<InspectionComment>? = null
    ) {
        context.startService(
            GetaroundInspectionForegroundService.createCarInspectionIntent(
                context,
                car,
                inspectionContext,
                inspectionComments,
                inspectionPhotos.orEmpty().map {
                    it.toInspectionPhotoEntity()
                },
                report
            )
        )
    }

    fun startInspectionService(inspectionModel: InspectionModel) {
        context.startService(
            GetaroundInspectionForegroundService.createTripInspectionIntent(
                context,
                inspectionModel
            )
        )
    }
    fun startTripInspectionService(
        trip: Trip,
        inspectionContext: InspectionContext,
        report: InspectionReport,
        inspectionPhotos: List<PendingInspectionPhoto>? = null,
        inspectionComments: List<InspectionComment>? = null
    ) {
        // Only START_TRIP sets a flag here, and it is written before the service starts. So
        // isStartTripInspectionCompleted reports true whatever the service does afterwards.
        if (inspectionContext == InspectionContext.START_TRIP) {
            sharedPreferences.edit {
                putBoolean("${inspectionContext.typeName}-${trip.id}", true)
            }
        }
        context.startService(
            GetaroundInspectionForegroundService.createTripUploadIntent(
                context,
                trip,
                inspectionContext,
                inspectionComments,
                inspectionPhotos.orEmpty().map {
                    it.toInspectionPhotoEntity()
                },
                report
            )
        )
    }


    /**
     * Only the two end-trip keys are removed, and the start-trip flag written in
     * startTripInspectionService stays.
     */
    fun clearTripInspectionState(tripId: String) {
        sharedPreferences.edit {
            remove("PREF_END_TRIP_INSPECTION_COMPLETED-$tripId")
            remove("PREF_END_TRIP_FUEL_DATA-$tripId")
        }
    }

    /**
     * Photos and comments have no defaults here, so callers must pass them explicitly, though null
     * is allowed and photos map to an empty list.
     */
    fun startTripEndInspection(
        trip: Trip,
        inspectionContext: InspectionContext,
        report: InspectionReport,
        inspectionPhotos: List<PendingInspectionPhoto>?,
        inspectionComments: List<InspectionComment>?
    ) {
        context.startService(
            GetaroundInspectionForegroundService.createAndUploadInspectionIntent(
                context,
                trip,
                inspectionContext,
                inspectionComments,
                inspectionPhotos.orEmpty().map { it.toInspectionPhotoEntity() },
                report
            )
        )
    }
}
