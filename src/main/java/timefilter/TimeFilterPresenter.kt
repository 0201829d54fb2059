/*
 * Drives a time and trip-type filter panel, switching between compact preview rows and editable
 * pickers, keeping the allowed pick-up and end windows derived from a reference time and duration
 * limits, and reporting each change through the view's callbacks. The filter values live in the
 * view's pickers and are read back by currentState rather than held here. startEditing snapshots
 * that state once per edit session, cancelEditing reapplies the snapshot and finishEditing keeps
 * the edits. setLimits and applyState recompute the pick-up window, while setStartTime and
 * applyState rebuild the end window from the chosen start.
 */
package timefilter

import android.view.View
import app.ext.addMinutes
import app.ext.formatDate
import ext.hide
import ext.show
import com.raltatia.rideshare.search.views.DateTimePickerField
import com.google.android.gms.maps.model.LatLng
import filters.FilterState
import filters.TimeConstraints
import filters.TripType
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

class TimeFilterPresenter(private val view: TimeFilterView) {

    /**
     * True from startEditing until cancelEditing or finishEditing; it decides whether a new
     * snapshot is taken and which trip-type widgets showTripType reveals.
     */
    private var editing: Boolean = false
    /**
     * Lets resetToPreview and showEditors touch the trip-type widgets only after showTripType;
     * hideTripType clears it.
     */
    private var tripTypeVisible: Boolean = false
    private var location: LatLng? = null

    /**
     * Reference time for the pick-up window; holds the construction time until setNow replaces it.
     */
    private var now = DateTime.now()
    /**
     * Stays null until the first startEditing, so a cancel before any edit restores nothing; it is
     * not cleared afterwards.
     */
    private var savedState: FilterState? = null
    /**
     * Defaults used until setLimits replaces all five durations together.
     */
    private var minLeadDuration = Period.minutes(15)
    private var maxLeadDuration = Period.days(28)
    private var minTripDuration = Period.hours(1)
    private var maxTripDuration = Period.days(28)
    /**
     * When zero or negative, the end picker falls back to the minimum end, and applyState skips
     * forcing a default end.
     */
    private var defaultTripDuration = Period.hours(1)

    /**
     * The end window is measured from the chosen start, so it is rebuilt only once a start time
     * exists.
     */
    private fun updateTimeRanges() {
        updateStartTimeRange(now)

        val startTime = view.startTimePicker.dateTime
        if (startTime != null)
            updateEndTimeRange(startTime)
    }

    private fun updateEndTimeRange(startTime: DateTime) {
        // With start 10:00, the default one-hour minimum and 28-day maximum give 11:00 and 10:00
        // four weeks later, each then passed through addMinutes(15) like the pick-up bounds.
        val minimumEnd = (startTime + minTripDuration).addMinutes(15)
        val maximumEnd = (startTime + maxTripDuration).addMinutes(15)

        val defaultEnd = if (defaultTripDuration.millis > 0)
            (startTime + defaultTripDuration).addMinutes(15)
        else
            minimumEnd

        view.endTimePicker.minDateTime = minimumEnd
        view.endTimePicker.maxDateTime = maximumEnd
        // Overwrites any end already chosen, so every start change resets the end to the default.
        view.endTimePicker.dateTime = defaultEnd
        view.endTimePicker.updatePreview()

        // Copied after updatePreview so the collapsed row shows the picker's refreshed text.
        view.endTimePreview.text.text = view.endTimePicker.previewText
    }

    private fun updateStartTimeRange(now: DateTime) {
        val minimumPickUp = (now + minLeadDuration).addMinutes(15)
        val maximumPickUp = (now + maxLeadDuration).addMinutes(15)
        view.startTimePicker.minDateTime = minimumPickUp
        view.startTimePicker.maxDateTime = maximumPickUp
        view.startTimePicker.updatePreview()
        view.startTimePreview.text.text = view.startTimePicker.previewText
    }

    /**
     * Collapses any open picker before hiding it, then reveals the preview rows in its place.
     */
    fun resetToPreview() {
        view.startTimePicker.hidePicker()
        view.endTimePicker.hidePicker()

        view.startTimePreview.show()
        view.endTimePreview.show()
        view.moreFiltersDivider.show()

        view.startTimePicker.hide()
        view.startTimeDivider.hide()
        view.endTimeDivider.hide()
        view.endTimePicker.hide()
        
        if (tripTypeVisible) {
            view.tripTypePreview.show()
            view.tripTypePicker.hide()
            view.tripTypeDivider.hide()
        }

    }

    /**
     * Exact inverse of resetToPreview, so the two keep the panel in one of two consistent layouts.
     */
    private fun showEditors() {
        view.startTimePreview.hide()
        view.endTimePreview.hide()
        view.moreFiltersDivider.hide()

        view.startTimePicker.show()
        view.startTimeDivider.show()
        view.endTimeDivider.show()
        view.endTimePicker.show()

        if (tripTypeVisible) {
            view.tripTypePreview.hide()
            view.tripTypePicker.show()
            view.tripTypeDivider.show()
        }

    }

    fun cancelEditing() {
        editing = false

        // If a state was saved when editing started, restore ourselves to it; then hide the pickers and show the
        // preview
        savedState?.let { applyState(it) }
        resetToPreview()

        // Callers receive the restored state, which matches the snapshot when one existed.
        view.onCanceledEditing(currentState())
    }

    fun finishEditing() {
        editing = false

        // Just hide the pickers and show the preview; don't restore previous state
        resetToPreview()

        view.onFinishedEditing(currentState())
    }

    /**
     * Built from what the widgets currently hold, so it reflects unsaved picker changes too.
     */
    fun currentState(): FilterState {
        return FilterState(
                location,
                view.locationPreview.text.text.toString(),
                view.tripTypePicker.tripType,
                view.startTimePicker.dateTime,
                view.endTimePicker.dateTime)
    }

    fun getNow(): DateTime {
        return now
    }

    /**
     * Only stored and pushed to both pickers; null is passed through unchanged.
     */
    private var timezone: DateTimeZone? = null
    fun getTimezone(): DateTimeZone? {
        return timezone
    }

    fun getTripTypeDescription(): String {
        return view.tripTypePicker.descriptionText
    }

    fun hideTripType() {
        tripTypeVisible = false

        view.tripTypePreview.hide()
        view.tripTypePicker.hide()
        view.tripTypeDivider.hide()
        // Without a trip type the end picker uses a fifteen-minute period.
        view.endTimePicker.period = DateTimePickerField.PeriodOption.FIFTEEN_MINUTES
        view.endTimePreview.text.text = view.endTimePicker.previewText
    }

    fun isEditing(): Boolean {
        return editing
    }

    /**
     * Closing the start picker first keeps only one picker open at a time.
     */
    fun beginEndTimeEdit(endPreview: View) {
        view.startTimePicker.hidePicker()
        view.endTimePicker.showPicker()
        startEditing(endPreview)
    }

    /**
     * Changes only the preview text, not the end picker's value or range.
     */
    fun setEndTimeText(endTime: DateTime) {
        view.endTimePreview.text.text = endTime.formatDate()
    }

    fun collapseStartPicker() {
        view.startTimePicker.hidePicker()
    }

    fun collapseEndPicker() {
        view.endTimePicker.hidePicker()
    }

    fun beginStartTimeEdit(startPreview: View) {
        view.startTimePicker.showPicker()
        view.endTimePicker.hidePicker()
        startEditing(startPreview)
    }

    fun setStartTime(startTime: DateTime) {
        view.startTimePreview.text.text = startTime.formatDate()
        // Also resets the end picker to the default end for this start.
        updateEndTimeRange(startTime)
    }

    fun setTripType(tripType: TripType) {
        view.tripTypePreview.text = tripType.displayName
        when (tripType) {
            // Each trip type maps to the end picker period of matching length.
            TripType.HOURLY -> view.endTimePicker.period = DateTimePickerField.PeriodOption.ONE_HOUR
            TripType.DAILY -> view.endTimePicker.period = DateTimePickerField.PeriodOption.ONE_DAY
            TripType.WEEKLY -> view.endTimePicker.period = DateTimePickerField.PeriodOption.ONE_WEEK
        }
        view.endTimePreview.text.text = view.endTimePicker.previewText
        // Commits immediately, unlike the other setters, which report nothing.
        view.onEditCommitted(currentState())
    }

    fun beginTripTypeEdit(tripTypePreview: View) {
        startEditing(tripTypePreview)
    }

    /**
     * Each field is written only when it differs, and the pickers' ranges are refreshed before a
     * time is written so the bounds reflect current limits.
     */
    fun applyState(value: FilterState) {
        if (view.locationPreview.text.text != value.locationText) {
            view.locationPreview.text.text = value.locationText
        }

        if (view.tripTypePicker.tripType != value.tripType) {
            view.tripTypePicker.tripType = value.tripType
            view.endTimePicker.period = when(value.tripType) {
                TripType.HOURLY -> DateTimePickerField.PeriodOption.ONE_HOUR
                TripType.DAILY -> DateTimePickerField.PeriodOption.ONE_DAY
                TripType.WEEKLY -> DateTimePickerField.PeriodOption.ONE_WEEK
            }
        }
        // The preview label is refreshed even when the trip type is unchanged.
        view.tripTypePreview.text = value.tripType.displayName

        if (view.startTimePicker.dateTime != value.startTime) {
            // Refresh the allowed start range from the current time before applying the start time
            updateStartTimeRange(now)
            view.startTimePicker.dateTime = value.startTime
        }

        if (view.endTimePicker.dateTime != value.endTime) {
            // updateEndTimeRange also writes a default end, which the next line replaces with the
            // requested one.
            view.startTimePicker.dateTime?.let(this::updateEndTimeRange)
            view.endTimePicker.dateTime = value.endTime
        }

        // With a positive default and a start, the end is forced to start plus default, overriding
        // value.endTime; restoring 10:00 to 14:00 with a one-hour default ends at 11:00 passed
        // through addMinutes(15).
        if (defaultTripDuration.millis > 0 && value.startTime != null) {
            val defaultEnd = (value.startTime + defaultTripDuration).addMinutes(15)
            if (view.endTimePicker.dateTime != defaultEnd) {
                view.startTimePicker.dateTime?.let(this::updateEndTimeRange)
                view.endTimePicker.dateTime = defaultEnd
            }
        }
    }

    /**
     * Ranges are not recomputed here; the pick-up window follows the new time only at the next
     * setLimits or a start-changing applyState.
     */
    fun setNow(value: DateTime) {
        now = value
        view.startTimePicker.setNow(now)
        view.endTimePicker.setNow(now)
    }

    fun setLimits(value: TimeConstraints) {
        minLeadDuration = value.minLeadDuration
        maxLeadDuration = value.maxLeadDuration
        minTripDuration = value.minTripDuration
        maxTripDuration = value.maxTripDuration
        defaultTripDuration = value.defaultTripDuration
        // Recomputes both windows so the pickers reflect the new limits at once.
        updateTimeRanges()
    }

    fun setTimezone(value: DateTimeZone?) {
        timezone = value
        view.startTimePicker.timezone = timezone
        view.endTimePicker.timezone = timezone
    }

    fun setTripTypeDescription(value: String) {
        view.tripTypePicker.descriptionText = value
    }

    /**
     * Picks the widgets by edit mode, matching the layout showEditors or resetToPreview produced.
     */
    fun showTripType() {
        tripTypeVisible = true

        if (editing) {
            view.tripTypePreview.hide()
            view.tripTypePicker.show()
            view.tripTypeDivider.show()
        } else {
            view.tripTypePreview.show()
            view.tripTypePicker.hide()
            view.tripTypeDivider.hide()
        }
    }

    /**
     * preview defaults to null and is handed to onStartedEditing unchanged.
     */
    fun startEditing(preview: View? = null) {
        // The snapshot is taken only when editing begins. Switching editors mid-edit keeps
        // cancelEditing restoring the state from before the first edit.
        if (!editing)
            // Later calls while editing skip this, so switching editors keeps the pre-edit state
            // for cancelEditing.
            savedState = currentState().copy()
        editing = true

        showEditors()

        view.onStartedEditing(currentState(), preview)
    }

    companion object
}
