/*
 * Builds the rideshare search filter bar by inflating its layout into this ConstraintLayout and
 * serving as the TimeFilterView of a TimeFilterPresenter, which drives the child views exposed
 * through the interface properties. Preview clicks, trip type selections and picker values all go
 * into the presenter. Start and end times are also copied into the SearchFilters child as pickup
 * and dropoff. The more-filters button expands or hides the SearchFilters dropdown, and
 * searchParam reads that child's selections into SearchRepo.SearchParams.
 */
package com.raltatia.rideshare.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.repo.SearchRepo
import com.raltatia.activity.search.SearchFilterState
import com.raltatia.activity.search.SearchFilters
import com.raltatia.android.R
import com.raltatia.util.Clock
import com.raltatia.widget.IconTitleTextView
import filters.FilterState
import filters.TimeConstraints
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timefilter.TimeFilterPresenter
import timefilter.TimeFilterView

class RideshareSearchFilters @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleRes), TimeFilterView {
    /**
     * Properties initialize in declaration order, so the presenter is given this before any of the
     * child views below have been looked up.
     */
    val presenter = TimeFilterPresenter(this)
    /**
     * Passing this as root attaches the inflated layout to this view and returns this view, so
     * each findViewById below searches the inflated children.
     */
    private val mainView = LayoutInflater.from(context).inflate(R.layout.rideshare_search_filters, this)
    private val tripTypePreview_ = mainView.findViewById<Button>(R.id.trip_type_preview)
    private val startTimePreview_ = mainView.findViewById<IconTitleTextView>(R.id.start_time_filter_preview)
    private val endTimePreview_ = mainView.findViewById<IconTitleTextView>(R.id.end_time_filter_preview)
    private val tripTypeDivider_ = mainView.findViewById<View>(R.id.trip_type_divider)
    private val startTimePicker_ = mainView.findViewById<DateTimePickerFilter>(R.id.start_time_filter)
    private val startTimeDivider_ = mainView.findViewById<View>(R.id.start_divider)
    private val endTimeDivider_ = mainView.findViewById<View>(R.id.end_divider)
    private val moreFiltersDivider_ = mainView.findViewById<View>(R.id.more_filters_divider)
    private val endTimePicker_ = mainView.findViewById<DateTimePickerFilter>(R.id.end_time_filter)
    private val locationPreview_ = mainView.findViewById<IconTitleTextView>(R.id.location_field)
    private val tripTypePicker_ = mainView.findViewById<TripTypePicker>(R.id.trip_type_picker)
    val searchFilters = mainView.findViewById<SearchFilters>(R.id.ride_share_search_filters)
    private val moreFiltersButton = mainView.findViewById<TextView>(R.id.more_filters_button)

    /**
     * Each interface property returns the view found at construction, so the presenter works on
     * the same instances this class wires listeners to.
     */
    override val tripTypePreview: Button
        get() = tripTypePreview_

    override val startTimePreview: IconTitleTextView
        get() = startTimePreview_
    override val endTimePreview: IconTitleTextView
        get() = endTimePreview_
    override val tripTypePicker: TripTypePicker
        get() = tripTypePicker_
    override val tripTypeDivider: View
        get() = tripTypeDivider_
    override val startTimeDivider: View
        get() = startTimeDivider_
    override val endTimeDivider: View
        get() = endTimeDivider_
    override val moreFiltersDivider: View
        get() = moreFiltersDivider_
    override val startTimePicker: DateTimePickerFilter
        get() = startTimePicker_
    override val endTimePicker: DateTimePickerFilter
        get() = endTimePicker_
    override val locationPreview: IconTitleTextView
        get() = locationPreview_

    /**
     * Each callback defaults to a no-op, so invoking it before the host assigns one does nothing.
     */
    override var onEditCommitted: (filterState: FilterState) -> Unit = {}
    override var onStartedEditing: (filterState: FilterState, view: View?) -> Unit = { _, _ -> }
    override var onFinishedEditing: (filterState: FilterState) -> Unit = {}
    override var onCanceledEditing: (filterState: FilterState) -> Unit = {}

	init {
        // Bound function references send each click to the private handlers further down.
        moreFiltersButton.setOnClickListener(::onMoreFiltersButtonClicked)

		tripTypePreview_.setOnClickListener(::onTripTypePreviewClicked)
        startTimePreview_.setOnClickListener(::onStartTimePreviewClicked)
        endTimePreview_.setOnClickListener(::onEndTimePreviewClicked)

		tripTypePicker_.onTripTypeSelected = { tripType -> presenter.setTripType(tripType) }
		// Opening either picker asks the presenter to collapse the other one.
		startTimePicker_.setOnShowPickerListener { presenter.collapseEndPicker() }
		// Null values are ignored; a non-null start is passed to the presenter and also set as the
		// SearchFilters pickup, so both hold the same start.
		startTimePicker_.setOnValueChangedListener { start ->
            start?.let {
                presenter.setStartTime(start);
                searchFilters.setPickup(start);
            }
		}
		// The end picker is given the ONE_HOUR period option, while the start picker keeps its own
		// default.
		endTimePicker_.period = DateTimePickerField.PeriodOption.ONE_HOUR
		endTimePicker_.setOnShowPickerListener { presenter.collapseStartPicker() }
		endTimePicker_.setOnValueChangedListener { end ->
            end?.let {
                // The end time goes to the presenter through setEndTimeText, and the same value
                // becomes the SearchFilters dropoff.
                presenter.setEndTimeText(end)
                searchFilters.setDropoff(end)
            }
        }

	}

	/**
	 * now, timezone and tripTypeDescription have no backing field here; every get and set goes
	 * straight to the presenter.
	 */
	var now: DateTime
		get() = presenter.getNow()
		set(value) {
			presenter.setNow(value)
		}

	var timezone: DateTimeZone?
		get() = presenter.getTimezone()
		set(value) {
			presenter.setTimezone(value)
		}

	var tripTypeDescription: String
		get() = presenter.getTripTypeDescription()
		set(value) {
			presenter.setTripTypeDescription(value)
		}

    val filterState get() = presenter.currentState()
    /**
     * A new SearchParams object is built on every read from the current SearchFilters values. The
     * start time, end time and trip type are not part of it.
     */
    val searchParam get() = SearchRepo.SearchParams(
        transmission = searchFilters.transmission,
        dedicatedParking = searchFilters.dedicatedParking,
        maxSubTotalPrice = searchFilters.maxSubtotalPrice,
        makes = searchFilters.currentMakeValues,
        category = searchFilters.currentCategoryValues,
        carClass = searchFilters.currentClassValues,
        features = searchFilters.featureValues,
        rating = searchFilters.rating,
        engineType = searchFilters.engineTypes
    )
	/**
	 * Each wrapper makes one presenter call whose name differs from its own. resetFilters cancels
	 * the edit, commitFilters finishes it, cancelEditing only hides the trip type, and
	 * startEditing shows it.
	 */
	fun resetFilters() = presenter.cancelEditing()
	fun commitFilters() = presenter.finishEditing()
	fun cancelEditing() = presenter.hideTripType()
	val isEditing get() = presenter.isEditing()
	fun startEditing() = presenter.showTripType()
    fun syncPresenterState() = presenter.resetToPreview()

    fun setClock(clock: Clock) {
        searchFilters.setClock(clock)
    }

	fun setFilterState(value: FilterState) {
		// The presenter is called only when the new state is unequal to the current one, so
		// passing an equal FilterState causes no update.
		if (this.filterState != value) presenter.applyState(value)
	}

	fun setOnLocationPreviewClicked(fn: (view: View) -> Unit) {
		// The host function receives the clicked view for each click on the location preview.
		locationPreview.setOnClickListener { fn(it) }
	}

	fun setOnTripTypeLabelClicked(fn: (view: View) -> Unit) {
		// The label click handler is set on the trip type picker itself, replacing any handler set
		// earlier.
		tripTypePicker.onLabelClicked = { fn(it) }
	}

	/**
	 * Time limits are stored only in the presenter; the pickers are not changed here.
	 */
	fun setTimeConstraints(timeConstraints: TimeConstraints) {
		presenter.setLimits(timeConstraints)
	}

    private fun onTripTypePreviewClicked(view: View) {
        presenter.beginTripTypeEdit(view)
    }

    private fun onStartTimePreviewClicked(view: View) {
        presenter.beginStartTimeEdit(view)
    }

    private fun onEndTimePreviewClicked(view: View) {
        presenter.beginEndTimeEdit(view)
    }

    // Toggles the extra filters dropdown; the dividers and the button show only while it is collapsed.
    private fun onMoreFiltersButtonClicked(view: View) {
        if(searchFilters.isDropdownVisible){
            searchFilters.hideDropdown()
            setMoreFilterVisibility(true)
        } else {
            val filters = SearchFilterState()
            filters.startTime = startTimePicker.dateTime
            filters.endTime = endTimePicker.dateTime
            // Opening the dropdown also hides the button, so a click on it at this point can only
            // come while the dropdown is collapsed.
            searchFilters.expandFilters()
            setMoreFilterVisibility(false)
        }
    }

    fun setIsRenterRequiredFiltersEnabled(isRenterRequiredFiltersEnabled: Boolean) {
        // The SearchFilters child gets the flag, and the button is shown or removed to match it.
        searchFilters.isRenterRequiredFiltersEnabled = isRenterRequiredFiltersEnabled
        if (isRenterRequiredFiltersEnabled) {
            moreFiltersButton.visibility = View.VISIBLE
        } else {
            moreFiltersButton.visibility = View.GONE
        }
    }

    /**
     * true restores the end divider, the more-filters divider and the button. false sets them to
     * GONE, so they take no space in the layout while the dropdown is open.
     */
    fun setMoreFilterVisibility(isPreview: Boolean) {
        if (isPreview) {
            endTimeDivider.visibility = View.VISIBLE
            moreFiltersDivider.visibility = View.VISIBLE
            moreFiltersButton.visibility = View.VISIBLE
        } else {
            endTimeDivider.visibility = View.GONE
            moreFiltersDivider.visibility = View.GONE
            moreFiltersButton.visibility = View.GONE
        }
    }
}
