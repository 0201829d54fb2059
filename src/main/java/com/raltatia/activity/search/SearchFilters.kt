/*
 * A search filter panel built as a LinearLayout that inflates its own layout and drives trip-time
 * pickers, price and rating controllers, transmission, parking and engine switches, and car make,
 * category and class fields. Live widget values are compared against a "last" baseline captured by
 * save(), and that comparison (isDifferent) decides what the Listener gets from expand, collapse,
 * clear and apply. restore() pushes the baseline back into the widgets, and saveState/restoreState
 * carry the baseline through a Bundle. init() runs from every constructor. setClock must be called
 * before anything that reaches clearTripTime, because the clock is lateinit.
 */
package com.raltatia.activity.search

import datetime.dateFormatter
import datetime.dateParser
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Switch
import androidx.core.view.MenuItemCompat
import app.booking.BookingParams
import app.common.DateUtils
import app.featureflags.TripSearchSettings
import app.filters.FilterItem
import app.repo.CarFeatureRepo
import app.tracking.TagManagerTracker
import com.raltatia.android.R
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.raltatia.widget.DateTimePickerController
import com.raltatia.widget.IconTitleTextView
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import com.google.android.gms.analytics.Tracker as TrackingContext
import java.util.concurrent.TimeUnit

/**
 * Every constructor delegates to the matching LinearLayout constructor and then calls init(). By
 * then the class's property initializers (features, currentLocation, location) have already run.
 */
class SearchFilters : LinearLayout {

    // UI components
    private lateinit var filterLayout : ViewGroup

    private lateinit var transmissionRadioGroup : RadioGroup

    private lateinit var parkingSwitch : Switch
    private lateinit var evHybridSwitch : Switch
    private lateinit var carPetFriendly: View
    private lateinit var carDedicatedParking: View
    private lateinit var carMakesField : IconTitleTextView
    private lateinit var carCategoryField : IconTitleTextView
    private lateinit var carClassField : IconTitleTextView
    /**
     * Shows or hides the rating, hybrid/EV and pet-friendly rows. The pet-friendly row stays
     * hidden in ride-share mode. The default false does not run this setter, so those rows keep
     * their layout visibility until the property is assigned.
     */
    var isRenterRequiredFiltersEnabled = false
        set(value) {
            field = value
            val featureList = listOf<View>(
                filtersDropdown.findViewById(R.id.car_rating)!!,
                filtersDropdown.findViewById(R.id.car_hybrid_ev)!!,
                filtersDropdown.findViewById(R.id.car_pet_friendly)!!
                )
            for (feature in featureList) {
                feature.visibility = if (value) View.VISIBLE else View.GONE
                if (isRideShare && feature.id == R.id.car_pet_friendly) {
                    feature.visibility = View.GONE
                }
            }
        }

    /**
     * The container for every filter row. Most lookups of filter widgets go through it.
     */
    private lateinit var filtersDropdown : View
    private var searchMenuItem : MenuItem? = null

    private lateinit var priceView : IconTitleTextView
    private lateinit var priceController : PriceController

    private lateinit var ratingView : IconTitleTextView
    private lateinit var ratingController : RatingController

    private lateinit var applyButton : View

    private lateinit var locationField : IconTitleTextView

    private lateinit var startTime : IconTitleTextView
    private lateinit var returnTime : IconTitleTextView
    private lateinit var duration : IconTitleTextView

    // Pickup/duration/dropoff component
    lateinit var startEndDuration: StartEndDuration
        private set
    private lateinit var startTimeHolder: DateTimePickerController
    private lateinit var returnTimeHolder: DateTimePickerController
    private lateinit var durationHolder: DurationHolder

    /**
     * Only clearTripTime reads it, through newDateTime(). It stays unset until setClock.
     */
    private lateinit var clock : Clock

    // Initial values from restore
    private var lastPickup : DateTime? = null
    /**
     * The last* fields form the baseline that isDifferent compares against. save(), restore(),
     * restoreState() and the set* field helpers write them.
     */
    private var lastDropoff : DateTime? = null
    private var lastTransmission : String? = null
    private var lastDedicatedParking : Boolean? = null
    private var lastEngineTypes : String? = null
    private var lastRating : Float? = null
    /**
     * Built in init() from parallel resource arrays, mapping a code to its display name.
     * updateWithFilterState uses them to turn codes into names.
     */
    private val makesMap = mutableMapOf<String, String>()
    private val categoryMap = mutableMapOf<String, String>()
    private val carClassMap = mutableMapOf<String, String>()
    /**
     * Name/value pairs are kept apart: names are the visible text of a field, and values are the
     * codes stored in that field's hint.
     */
    private var lastMakeNames : String? = null
    private var lastMakeValues : String? = null
    private var lastCategoryNames : String? = null
    private var lastCategoryValues : String? = null
    private var lastCarClassNames : String? = null
    private var lastCarClassValues : String? = null
    private var lastMaxSubtotalPrice : Float? = null

    /**
     * The filter state last pushed in through setFilterState. updateWithFilterState copies it onto
     * the widgets.
     */
    private var filterState = SearchFilterState()

    /**
     * Set only by enableRideShareUI. It changes how the rating header click and the pet-friendly
     * row behave.
     */
    private var isRideShare = false

    private var listener : Listener? = null

    /**
     * The reference time handed to the pickers. clearTripTime and setZone keep its zone when they
     * refresh it.
     */
    private var now : DateTime? = null
    /**
     * When non-null, collapseFilters applies this zone to now and the pickers, then clears it.
     */
    private var pendingZoneUpdate : DateTimeZone? = null


    /**
     * Callbacks from the panel to its host. Every call site guards against a missing listener.
     */
    interface Listener {

        /**
         * Called when the "Filter" button should be activated or deactivated.
         *
         * For example, it's activated if any one filter value has changed
         */
        fun onFilterButtonClicked(activated: Boolean)
        /**
         * Called from the apply button. isActivated is the isDifferent result at that moment.
         */
        fun onApply(isActivated: Boolean)
        fun onCancel()
        fun dismissKeyboard()
        fun onFilterCollapsed()
        fun onFilterExpanded()

        /**
         * Fired when the transmission radio group, the hybrid/EV switch or the rating header
         * changes.
         */
        fun onRideShareSearchFilterUpdated()
        /**
         * The select callbacks receive the comma-joined codes currently held in the field hint, or
         * null when none are set.
         */
        fun onSelectMakes(makeValues: String?)
        fun onSelectCategories(categoryValues: String?)
        fun onSelectCarClasses(carClassValues: String?)
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Order matters: the layout must be inflated before any findViewById, and the trip pickers are
     * built before the dropdown, whose price listener and change listener reference
     * startEndDuration.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.search_filters, this)

        // Names and codes are paired by index, so both arrays must have the same order. The loop
        // walks the names array, so a codes array that is shorter would throw.
        val names = resources.getStringArray(R.array.make_names)
        val keys = resources.getStringArray(R.array.make_codes)
        for (i in names.indices) {
            makesMap[keys[i]] = names[i]
        }

        val categoryNames = resources.getStringArray(R.array.category_names)
        val categoryKeys = resources.getStringArray(R.array.category_codes)
        for (i in categoryNames.indices) {
            categoryMap[categoryKeys[i]] = categoryNames[i]
        }

        val carClassNames = resources.getStringArray(R.array.car_class_names)
        val carClassKeys = resources.getStringArray(R.array.car_class_codes)
        for (i in carClassNames.indices) {
            carClassMap[carClassKeys[i]] = carClassNames[i]
        }

        // The baseline location starts as the current-location placeholder, so an untouched panel
        // reports no location change.
        lastLocation = location

        initStartEndDuration()

        filtersDropdown = findViewById(R.id.filters)!!
        carPetFriendly = filtersDropdown.findViewById(R.id.car_pet_friendly)!!
        carDedicatedParking = filtersDropdown.findViewById(R.id.car_dedicated_parking)!!
        initFiltersDropdown()

        filterLayout = findViewById(R.id.filter_layout)!!

        locationField = findViewById(R.id.location_field)!!

        locationField.setOnClickListener {
            searchMenuItem?.let {
                // close the search view
                MenuItemCompat.collapseActionView(it)

                // ensure it's hidden
                listener?.onCancel()
            }
        }

        // The apply button's visibility is copied from filterLayout's.
        updateFilterButtons()
    }

    /**
     * Wires pickup, dropoff and duration pickers into one StartEndDuration. It is public, but
     * init() already calls it once.
     */
    fun initStartEndDuration() {
        startTime = findViewById(R.id.start_time_field)!!
        returnTime = findViewById(R.id.return_time_field)!!
        duration  = findViewById(R.id.duration_field)!!

        // The same setting goes to all three pickers, so they agree on whether to start without
        // times.
        val noSearchTimes = TripSearchSettings.isDefaultNoSearchTimes()

        startTimeHolder =  DateTimePickerController(  context,
                                startTime,
                startTime.title, //static label,
                startTime.text, //placeholder
                findViewById(R.id.pickup_picker_container),
                findViewById(R.id.pickup_picker)!!,
                findViewById(R.id.pickup_picker_collapse_button),
                DateTimePickerController.PickerMode.RENTAL,
                noSearchTimes)

        returnTimeHolder =
                DateTimePickerController( context,
                returnTime,
                returnTime.title, //static label
                returnTime.text,  // placeholder
                findViewById(R.id.dropoff_picker_container),
                findViewById(R.id.dropoff_picker)!!,
                findViewById(R.id.dropoff_picker_collapse_button),
                DateTimePickerController.PickerMode.RENTAL,
                noSearchTimes)

        durationHolder = DurationHolder(
                duration,
                duration.text,
                findViewById(R.id.duration_picker_container)!!,
                findViewById(R.id.duration_picker)!!,
                findViewById(R.id.duration_picker_collapse_button), noSearchTimes )

        startEndDuration =  StartEndDuration(startTimeHolder, returnTimeHolder, durationHolder)

        // After a tap on the pickup/dropoff holder, if it is now expanded while the filter layout
        // is hidden, the whole filter panel is opened as well.
        startEndDuration.pickupDropoffHolder.setOnClickListener(View.OnClickListener {
            val expanded: Boolean = startEndDuration.pickupDropoffHolder.isExpanded()
            if (expanded) {
                val collapsed = filterLayout.visibility != View.VISIBLE
                if (collapsed) {
                    expandFilters()
                }
            }
        })
    }

    private fun initFiltersDropdown() {
        transmissionRadioGroup = filtersDropdown.findViewById(R.id.transmission_value)!!
        // Any transmission change is reported to the listener, including the programmatic check()
        // calls made by clear, restore and updateWithFilterState.
        transmissionRadioGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            listener?.onRideShareSearchFilterUpdated()
        })
        // Each last* baseline is read from the freshly inflated widget right after it is looked
        // up, so the first comparison is against the layout defaults.
        lastTransmission = transmission

        parkingSwitch = filtersDropdown.findViewById(R.id.parking_switch)!!
        lastDedicatedParking = dedicatedParking

        evHybridSwitch = filtersDropdown.findViewById(R.id.hybrid_ev_switch)!!
        evHybridSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            listener?.onRideShareSearchFilterUpdated()
        })
        lastEngineTypes = engineTypes

        val petFriendlySwitch  = filtersDropdown.findViewById<Switch>(R.id.pets_switch)
        // Pet-friendly is the only feature switch registered here, and it starts with a saved
        // state of false.
        registerFeature(petFriendlySwitch!!, CarFeatureRepo.getPetFriendlyFeature())

        priceView = findViewById(R.id.car_price_field)!!
        priceController = PriceController(context, priceView, priceView.text,
                filtersDropdown.findViewById(R.id.price_collapse_button),
                filtersDropdown.findViewById(R.id.price_container))
        // Opening the price section closes the pickup, dropoff, duration and rating pickers, so
        // only one section is open at a time.
        priceController.setOnPriceFilterClickListener {
            startEndDuration.pickupDropoffHolder!!.pickup!!.hide()
            startEndDuration.pickupDropoffHolder!!.dropoff!!.hide()
            startEndDuration.durationHolder!!.hidePicker()
            ratingController.hideContainer(false)
        }

        ratingView = findViewById(R.id.rating_field)!!
        ratingController = RatingController(context, ratingView, ratingView.text,
                filtersDropdown.findViewById(R.id.rating_collapse_button)!!,
                filtersDropdown.findViewById(R.id.rating_container)!!)
        // The rating header always notifies the listener. It closes the other sections only
        // outside ride-share mode, where those sections are hidden anyway.
        ratingController.setOnHeaderClickListener {
            listener?.onRideShareSearchFilterUpdated()
            if (!isRideShare) {
                startEndDuration.pickupDropoffHolder!!.pickup!!.hide()
                startEndDuration.pickupDropoffHolder!!.dropoff!!.hide()
                startEndDuration.durationHolder!!.hidePicker()
                priceController.hideContainer(false)
            }

        }

        // Keep the price display and the apply button in sync with the trip times.
        startEndDuration.addOnChangeListener(object : StartEndDuration.OnChangeListener {
            override fun onChange(pickupDateTime: DateTime?, dropoffDateTime: DateTime?, tripDuration: Period?) {
                // The price display is refreshed only when a full duration exists. The apply
                // button state is rechecked on every change, including partial ones.
                if (tripDuration != null) {
                    priceController.updatePriceDisplay(tripDuration)
                }
                updateApplyButtonState()
            }

            // The boolean passed to hideContainer here differs from the one the price and rating
            // listeners pass.
            override fun onFilterClick() {
                priceController.hideContainer(true)
                ratingController.hideContainer(true)
            }
        })

        carMakesField = filtersDropdown.findViewById(R.id.car_makes_field)!!
        // The field text and hint are still at their layout defaults here, so the baseline
        // reflects an empty selection.
        lastMakeNames = currentMakes
        lastMakeValues = currentMakeValues

        carCategoryField = filtersDropdown.findViewById(R.id.car_categories_field)!!
        lastCategoryNames = currentCategoryNames
        lastCategoryValues = currentCategoryValues

        carClassField = filtersDropdown.findViewById(R.id.car_class_field)!!
        lastCarClassNames = currentClassNames
        lastCarClassValues = currentClassValues

        // Each field click hands the host the codes currently in the hint, so a selection screen
        // can preselect them.
        carMakesField.setOnClickListener(View.OnClickListener {
            listener?.onSelectMakes(currentMakeValues)
        })
        carCategoryField.setOnClickListener(View.OnClickListener {
            listener?.onSelectCategories(currentCategoryValues)
        })
        carClassField.setOnClickListener(View.OnClickListener {
            listener?.onSelectCarClasses(currentClassValues)
        })
        // Applies the default SearchFilterState. It runs after every field is bound, because it
        // writes to all of them.
        updateWithFilterState()

        applyButton = findViewById(R.id.apply_filters_button)!!
        applyButton.isActivated = true
        // The button is marked activated from the start. Clicks report whether anything differs
        // from the baseline.
        applyButton.setOnClickListener { listener?.onApply( isDifferent)  }
    }

    private fun updateApplyButtonState() {
        // Only enable the apply button if there are none or all of pick-up date/time,
        // drop-off date/time and duration set
        val pickupTime = startEndDuration.startTime
        val dropoffTime = startEndDuration.endTime
        val duration = startEndDuration.duration
        // Example: pickup and dropoff set but duration null gives false, and all three null gives
        // true.
        applyButton.isEnabled =
                (pickupTime != null && dropoffTime != null && duration != null) ||
                        (pickupTime == null && dropoffTime == null && duration == null)
    }

    /** Pickup time. */
    val pickup: DateTime?
        get() = startEndDuration.pickupDropoffHolder!!.pickup!!.selectedDateTime

    /** Set pickup time. */
    fun setPickup(pickupTime: DateTime?) {
        startEndDuration.pickupDropoffHolder!!.pickup!!.setDateTime(pickupTime)
    }

    /** Dropoff time. */
    val dropoff: DateTime?
        get() = startEndDuration.pickupDropoffHolder!!.dropoff!!.selectedDateTime

    /** Set dropoff time. */
    fun setDropoff(dropoffTime: DateTime?) {
        startEndDuration.pickupDropoffHolder!!.dropoff!!.setDateTime(dropoffTime!!)
    }


    /** Transmission. */
    val transmission: String?
        get() {
            var value: String? = null

            // Any other checked id, such as the "both" button, or no selection at all, returns
            // null.
            when (transmissionRadioGroup.checkedRadioButtonId) {
                R.id.transmission_automatic -> value = "automatic"
                R.id.transmission_manual -> value = "manual"
            }

            return value
        }


    /** Check whether the dedicated parking switch is on or off. */
    val dedicatedParking: Boolean
        get() = parkingSwitch.isChecked

    private fun setDedicatedParking(value: Boolean) {
        parkingSwitch.isChecked = value
    }

    /** Selected engine types in terms of their API server values. */
    val engineTypes: String?
        get() {
            var result: String? = null
            // Returns null whenever renter-required filters are off, even if the switch is on.
            // When it is on, returns the two engine constants joined by a comma.
            if (isRenterRequiredFiltersEnabled) {
                if (evHybridSwitch.isChecked) {
                    result = ENGINE_TYPE_EV + "," + ENGINE_TYPE_HYBRID
                }
            }
            return result
        }

    private fun setEngineTypes(engineTypes: String?) {
        // Both constants must be present for the switch to be checked. For example,
        // "ELECTRIC_ENGINE" alone unchecks it, while "ELECTRIC_ENGINE,HYBRID_ENGINE" checks it.
        val isEv = engineTypes?.contains(ENGINE_TYPE_EV) ?: false
        val isHybrid = engineTypes?.contains(ENGINE_TYPE_HYBRID) ?: false
        evHybridSwitch.isChecked = isEv && isHybrid
    }

    /** Comma-separated string of checked features.  */
    val featureValues: String?
        get() = if (isRenterRequiredFiltersEnabled) {
            // Built from each feature's saved state rather than its live switch, and null when
            // renter-required filters are off.
            toStringList(features)
        } else null


    /** Values of car makes to include in the search.  */
    val currentMakeValues: String?
        get() {
            // The hint, not the text, holds the make codes. setMakes writes an empty hint for
            // "all", which reads back as null.
            val values = carMakesField.text.hint
            return if (!TextUtils.isEmpty(values)) values.toString() else null
        }

    /** Human-readable car make descriptions to include in the search, joined by commas.  */
    val currentMakes: String?
        get() {
            val all = context.getString(R.string.car_make_all)
            val text = carMakesField.text.text
            return if (TextUtils.isEmpty(text) || all == text) {
                null
            } else {
                // Removes the space after each comma, for example "A, B" becomes "A,B". The "all"
                // label and empty text both give null.
                Regex(", ").replace(text.toString(), ",")
            }
        }

    /** Car categories to include in the search.  */
    val currentCategoryValues: String?
        get() {
            val values = carCategoryField.text.hint
            return if (!TextUtils.isEmpty(values)) values.toString() else null
        }

    /** Human-readable car categories to include in the search.  */
    private val currentCategoryNames: String?
        get() {
            val all = context.getString(R.string.car_category_all)
            val text = carCategoryField.text.text
            // Unlike currentMakes, the joined names are returned with their original separators.
            return if (TextUtils.isEmpty(text) || all == text) {
                null
            } else {
                text.toString()
            }
        }

    /** Car classes to include in the search.  */
    val currentClassValues: String?
        get() {
            val values = carClassField.text.hint
            return if (!TextUtils.isEmpty(values)) values.toString() else null
        }

    /** Human-readable car class descriptions to include in the search.  */
    private val currentClassNames: String?
        get() {
            val all = context.getString(R.string.car_class_all)
            val text = carClassField.text.text
            return if (TextUtils.isEmpty(text) || all == text) {
                null
            } else {
                text.toString()
            }
        }

    /** Maximum subtotal price, or null when no limit is set.  */
    val maxSubtotalPrice: Float?
        get() {
            val maxSubtotalPrice = priceController.maxSubtotalPrice
            // The controller reports 0 for no limit, which becomes null here. Any other amount is
            // converted to Float.
            return if (maxSubtotalPrice != 0) maxSubtotalPrice.toFloat() else null
        }

    /** Minimum rating.  */
    val rating: Float?
        get() {
            // Null while renter-required filters are off, so a hidden rating never counts as a
            // change.
            return if (isRenterRequiredFiltersEnabled) {
                 ratingController.value
            } else {
                null
            }
        }

    /** Whether the filters dropdown is open (the search screen's menu and cover follow it). */
    val isDropdownVisible: Boolean
        get() = filtersDropdown.visibility == View.VISIBLE

    fun hideDropdown() {
        collapseFilters(true)
    }

    /**
     * Shows the layout, the view itself and the dropdown, syncs the apply button, then tells the
     * listener in order: keyboard dismissal, filter activation state, expansion.
     */
    fun expandFilters() {
        filterLayout.visibility = View.VISIBLE
        visibility = View.VISIBLE
        filtersDropdown!!.visibility = View.VISIBLE

        updateFilterButtons()
        if (listener != null) {
            listener!!.dismissKeyboard()
            listener!!.onFilterButtonClicked(this.isDifferent)
            listener!!.onFilterExpanded()
        }

    }

    /**
     * Closes the pickup and dropoff pickers and the price and rating sections, then hides the
     * panel. With notify false, as used by clearFilters and clearButtonClicked, the listener hears
     * nothing.
     */
    private fun collapseFilters(notify: Boolean) {
        startEndDuration.pickupDropoffHolder!!.pickup!!.hide()
        startEndDuration.pickupDropoffHolder!!.dropoff!!.hide()

        priceController.hideContainer(false)

        ratingController.hideContainer(false)

        filterLayout!!.visibility = View.GONE
        filtersDropdown!!.visibility = View.GONE
        updateFilterButtons()

        // This runs after the pickers are hidden, so the zone change lands before the panel
        // disappears.
        if (pendingZoneUpdate != null) {
            now = now!!.withZone(pendingZoneUpdate)
            startEndDuration.pickupDropoffHolder!!.setZone(pendingZoneUpdate!!)
            pendingZoneUpdate = null
        }

        if (notify && listener != null) {
            listener?.dismissKeyboard()
            val activate = this.isDifferent
            listener?.onFilterButtonClicked(activate)
            listener?.onFilterCollapsed()
        }

        // The whole view is hidden last, after the listener callbacks have run.
        visibility = View.GONE
    }

    /**
     * Resets every widget to its default. Trip times come from a fresh clock reading, and feature
     * switches are unchecked, while their saved states stay as they were.
     */
    fun clearFilters() {
        transmissionRadioGroup.check(R.id.transmission_both)
        setDedicatedParking(false)
        setMakes(null, null)
        setCategories(null, null)
        setCarClasses(null, null)

        priceController.setMaxSubtotalPrice(null)
        ratingController.value = null

        // The baseline times are copied first because clearTripTime overwrites lastPickup and
        // lastDropoff. Without the copy, a cleared trip time could never count as a change.
        val lastPickup = this.lastPickup
        val lastDropoff = this.lastDropoff

        clearTripTime()

        collapseFilters(false)

        reset(features)

        setEngineTypes(null)

        // Non-short-circuit "or" evaluates every comparison. The result tells the listener whether
        // clearing changed anything.
        val filtersStateChange: Boolean = isDifferent or
                ViewUtil.isDifferent(lastPickup, pickup) or
                ViewUtil.isDifferent(lastDropoff, dropoff)
        clearButtonClicked(filtersStateChange)
    }

    /**
     * Takes a new time from clock but keeps the zone of the previous now, for example a picker
     * zone set by setZone. It then resets the pickers and makes the reset times the new baseline.
     */
    fun clearTripTime() {
        if (now != null) {
            val zone = now!!.zone
            now = clock.newDateTime()
            now = now?.withZone(zone)
        } else {
            now = clock.newDateTime()
        }

        startEndDuration.pickupDropoffHolder!!.setNow(now!!)
        startEndDuration.reset()
        // Rebaselining here means a time reset alone does not mark the filters as different.
        lastPickup = pickup
        lastDropoff = dropoff
    }

    /**
     * Collapses silently and then reports only the activation flag passed in.
     */
    private fun clearButtonClicked(clearButtonActivated: Boolean) {
        collapseFilters(false)
        if (listener != null) {
            listener!!.onFilterButtonClicked(clearButtonActivated)
        }
    }

    private fun updateFilterButtons() {
        // The apply button follows filterLayout, so it is visible exactly when the filter layout
        // is.
        applyButton.visibility = filterLayout.visibility
    }

    /**
     * setCurrentLocation dereferences the stored item, so this must run before it. The location
     * field click does nothing while the item is null.
     */
    fun onCreateOptionsMenu(searchItem : MenuItem?) {
        searchMenuItem = searchItem
    }

    /**
     * Confirm and collapse.
     */
    fun setCurrentLocation() {
        // Switches to the current-location placeholder without touching lastLocation, so
        // isDifferent can see the change.
        location = currentLocation
        locationField!!.text.text = location.description
        expandFilters()
        // Collapses the search action view after the filters are opened.
        searchMenuItem!!.collapseActionView()
    }

    fun setSearchLocation( location: SearchSuggestion) {
        // Both baseline and live location are set, so this update alone is not a pending change.
        this.lastLocation = location
        this.location = location
        locationField!!.text.text = location.description

    }

    fun setSuggester(suggester: SearchSuggester?) {
        // Only suggestion selection is handled. The other callbacks are empty.
        suggester?.addListener( object : SearchSuggester.Listener {
            override fun onError(msg: String) {
            }

            override fun onError(error: RetrofitError) {

            }

            override fun onCollapse() {

            }

            override fun onExpand() {

            }

            // Only the live location changes, so a picked suggestion counts as different from the
            // baseline until save() runs.
            override fun onSuggestionSelected(suggestion: SearchSuggestion) {
                location = suggestion
                locationField!!.text.text = location.description
                expandFilters()
            }

            override fun onCurrentLocationSelected() {
            }

        })

    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Replaces the stored state and pushes it onto the widgets right away.
     */
    fun setFilterState(filterState: SearchFilterState) {
        this.filterState = filterState
        updateWithFilterState()
    }

    /** Set the default pickup offset on the pickup and dropoff pickers, then reset the trip time. */
    fun setDefaultRentalDuration(hour: Int) {
        // The same offset goes to both pickers. clearTripTime then recomputes the times from it
        // and rebaselines them.
        startEndDuration.pickupDropoffHolder!!.pickup!!.setDefaultPickupOffset(hour)
        startEndDuration.pickupDropoffHolder!!.dropoff!!.setDefaultPickupOffset(hour)

        clearTripTime()
    }

    /**
     * Resets trip times straight away, so the pickers start from this clock's current time.
     */
    fun setClock(clock: Clock) {
        this.clock = clock
        clearTripTime()
    }

    /** Set car makes to include in the search.  */
    fun setMakes(names: String?, values: String?) {
        // The previous widget values become the baseline before the field changes. restore() saves
        // and re-writes the baseline around these calls for that reason.
        lastMakeNames = currentMakes
        lastMakeValues = currentMakeValues

        // An empty or null name shows the "all" label and clears the hint, so currentMakes and
        // currentMakeValues both read null afterwards.
        if (TextUtils.isEmpty(names)) {
            carMakesField!!.text.setText(R.string.car_make_all)
            carMakesField!!.text.hint = ""
        } else {
            carMakesField!!.text.setText(names)
            carMakesField!!.text.hint = values
        }
    }

    /** Set car categories to include in the search.  */
    fun setCategories(names: String?, values: String?) {
        lastCategoryNames = currentCategoryNames
        lastCategoryValues = currentCategoryValues

        if (TextUtils.isEmpty(names)) {
            carCategoryField!!.text.setText(R.string.car_category_all)
            carCategoryField!!.text.hint = ""
        } else {
            carCategoryField!!.text.setText(names)
            carCategoryField!!.text.hint = values
        }
    }

    /** Set car classes to include in the search.  */
    fun setCarClasses(names: String?, values: String?) {
        lastCarClassNames = currentClassNames
        lastCarClassValues = currentClassValues

        if (TextUtils.isEmpty(names)) {
            carClassField!!.text.setText(R.string.car_class_all)
            carClassField!!.text.hint = ""
        } else {
            carClassField!!.text.setText(names)
            carClassField!!.text.hint = values
        }
    }

    /**
     * Copies the stored SearchFilterState onto every widget. Null trip times leave the pickers as
     * they are, while transmission, makes, categories and classes fall back to defaults.
     */
    private fun updateWithFilterState() {
        if (filterState!!.startTime != null) {
            setPickup(filterState.startTime)
        }
        if (filterState!!.endTime != null) {
            setDropoff(filterState.endTime)
        }
        // Only AUTOMATIC and MANUAL select a specific button. Any other value checks "both".
        if (filterState!!.transmission == SearchFilterState.Transmission.AUTOMATIC) {
            transmissionRadioGroup.check(R.id.transmission_automatic)
        } else if (filterState.transmission == SearchFilterState.Transmission.MANUAL) {
            transmissionRadioGroup.check(R.id.transmission_manual)
        } else {
            transmissionRadioGroup.check(R.id.transmission_both)
        }

        var make = filterState!!.make
        if (make != null) {
            val makes = make!!.split(",").toTypedArray()
            val nmake = StringBuilder()
            // Codes missing from makesMap are skipped. For example, "x,y" with only x known shows
            // x's name, while the hint keeps the full "x,y".
            for (i in makes.indices) {
                if (makesMap.containsKey(makes[i])) {
                    if (nmake.isNotEmpty()) {
                        nmake.append(", ")
                    }
                    nmake.append(makesMap[makes[i]])
                }
            }
            setMakes(nmake.toString(), filterState.make)
        }

        var category = filterState!!.category
        if (category != null) {
            val categories = category!!.split(",").toTypedArray()
            val ncategory = StringBuilder()
            // The separator is added according to the item's position in the input list, not the
            // count of names already written.
            for (i in categories.indices) {
                if (categoryMap.containsKey(categories[i])) {
                    ncategory.append(categoryMap[categories[i]])
                    if (i != categories.size - 1) {
                        ncategory.append(", ")
                    }
                }
            }
            setCategories(ncategory.toString(), filterState.category)
        }

        var carClass = filterState.carClasses
        if (carClass != null) {
            val carClasses = carClass!!.split(",").toTypedArray()
            val nclass = StringBuilder()
            for (i in carClasses.indices) {
                if (carClassMap.containsKey(carClasses[i])) {
                    nclass.append(carClassMap[carClasses[i]])
                    if (i != carClasses.size - 1) {
                        nclass.append(", ")
                    }
                }
            }
            setCarClasses(nclass.toString(), filterState.carClasses)
        }

        // Features are only switched on here. A switch whose value is not listed keeps its current
        // state.
        setDedicatedParking(filterState.dedicatedParking)
        setFeatureValues(filterState.features)

        setEngineTypes(filterState.engineTypes)

    }

    ////////
    // Features
    ////////

    internal data class FeatureSwitch(
            val switch: Switch,
            val filterItem: FilterItem,
            val initialState: Boolean){
        /**
         * The saved baseline for this switch, set at registration and by save().
         */
        var state: Boolean
        init {
            state = initialState
        }
        /**
         * The live checked state, read from and written to the Switch itself.
         */
        var value: Boolean
            get() = switch.isChecked
            set(checked) {
                switch.isChecked = checked
            }
        /**
         * Unchecks the switch but leaves state alone, so the change is still visible to
         * isDifferent.
         */
        fun reset() {
            value = false
        }
        fun isDifferent(): Boolean {
            return ViewUtil.isDifferent( state, value)
        }
        fun save() {
            state = value
        }

    }

    /**
     * Registered feature switches in registration order. They are saved, reset and compared as a
     * group.
     */
    private val features = ArrayList<FeatureSwitch>()

    internal fun registerFeature(switch: Switch,  filterItem: FilterItem, initialState: Boolean = false) {
        features.add(FeatureSwitch(switch, filterItem, initialState))
    }

    internal fun toStringList(features: List<FeatureSwitch>): String? {
        // Joins the serverValue of each feature whose saved state is true, for example "a,b".
        // Returns null when none are set.
        val states = features.filter { it.state }.map { it.filterItem.serverValue }
        return if (states.isEmpty()) {
            null
        } else {
            states.joinToString(",")
        }
    }

    private fun setFeatureValues(featureValues: String?) {
        // Each comma-separated value is matched to a registered feature by serverValue. Unknown
        // values are dropped, and matches are switched on.
        featureValues?.split(",")?.mapNotNull { featureValue: String ->
            features.find { it.filterItem.serverValue.equals(featureValue) }
        }?.forEach {
            it.value = true
        }
    }

    /**
     * True when any feature, the location or any field differs from its last* baseline. Every
     * expand, collapse, clear and apply call reports this to the listener.
     */
    private val isDifferent: Boolean
        get() {
            var different = isDifferent(features)

            // Descriptions are compared only when the two locations are not equal. The change
            // counts if the baseline or the live location's description differs from the
            // current-location placeholder's.
            if (lastLocation != location) {
                 different = different or (lastLocation?.description != currentLocation.description
                        || location.description != currentLocation.description)
            }

            // Each pair goes through ViewUtil.isDifferent, and the non-short-circuit "or"
            // evaluates every pair.
            different = different or
                    ViewUtil.isDifferent( lastTransmission, transmission) or
                    ViewUtil.isDifferent(lastDedicatedParking, dedicatedParking)  or
                    ViewUtil.isDifferent( lastMakeValues,  currentMakeValues) or
                    ViewUtil.isDifferent( lastCategoryValues, currentCategoryValues) or
                    ViewUtil.isDifferent( lastCarClassValues, currentClassValues) or
                    ViewUtil.isDifferent( lastPickup, pickup) or
                    ViewUtil.isDifferent( lastDropoff, dropoff) or
                    ViewUtil.isDifferent( lastRating, rating) or
                    ViewUtil.isDifferent( lastEngineTypes, engineTypes) or
                    ViewUtil.isDifferent( lastMaxSubtotalPrice, maxSubtotalPrice)
            return different
        }

    private var lastLocation :SearchSuggestion? = null
    /**
     * The current-location placeholder, labelled from a string resource. setCurrentLocation and
     * restoreState rely on it.
     */
    var currentLocation : SearchSuggestion = SearchSuggestion( context.getString(R.string.current_location))
    /**
     * Only this class can assign it: through setCurrentLocation, setSearchLocation or a selected
     * suggestion.
     */
    var location :SearchSuggestion = currentLocation
        private set

    internal fun isDifferent( features: List<FeatureSwitch> ): Boolean {
        return features.any { it.isDifferent() }
    }

    internal fun save( features: List<FeatureSwitch> ) {
        features.forEach{ it.save()}
    }

    internal fun reset(features: List<FeatureSwitch>) {
        features.forEach{ it.reset() }
    }

    /**
     * Snapshots every live value into the baseline, including each feature's state, so isDifferent
     * reads false right afterwards.
     */
    fun save(){
        lastLocation = location
        lastPickup = pickup
        lastDropoff = dropoff
        lastTransmission = transmission
        lastDedicatedParking = dedicatedParking
        lastMakeNames = currentMakes
        lastMakeValues = currentMakeValues
        lastCategoryNames = currentCategoryNames
        lastCategoryValues = currentCategoryValues
        lastCarClassNames = currentClassNames
        lastCarClassValues = currentClassValues
        lastMaxSubtotalPrice = maxSubtotalPrice
        lastRating = rating
        lastEngineTypes = engineTypes
        save(features)
    }

    /**
     * Writes the baseline back into the widgets, making them match what save() or restoreState
     * recorded.
     */
    fun restore() {

        startEndDuration.pickupDropoffHolder!!.pickup!!.setDateTime(lastPickup)
        startEndDuration.pickupDropoffHolder!!.dropoff!!.setDateTime(lastDropoff)

        startEndDuration.restore()

        // With neither time saved, the duration picker is reset as well.
        if (lastPickup == null && lastDropoff == null) {
            startEndDuration.durationHolder!!.reset()
        }


        // A null baseline checks "both", "manual" checks manual, and any other string checks
        // automatic.
        if (lastTransmission == null) {
            transmissionRadioGroup.check(R.id.transmission_both)
        } else if (lastTransmission == "manual") {
            transmissionRadioGroup.check(R.id.transmission_manual)
        } else {
            transmissionRadioGroup.check(R.id.transmission_automatic)
        }

        // The price display is recomputed from the restored duration before the saved maximum is
        // applied.
        val duration = startEndDuration.duration
        if( duration != null) {
            priceController.updatePriceDisplay(duration)
        }

        priceController.setMaxSubtotalPrice(lastMaxSubtotalPrice)
        // setMakes, setCategories and setCarClasses overwrite the last* pairs with the widget
        // values from before the call, so the saved pairs are held in locals and written back
        // afterwards.
        val makeNames = lastMakeNames
        val makeValues = lastMakeValues
        val categoryNames = lastCategoryNames
        val categoryValues = lastCategoryValues
        val carClassNames = lastCarClassNames
        val carClassValues = lastCarClassValues
        // showCarMake also makes the filter dropdown visible.
        showCarMake(makeNames, makeValues)
        setCategories(categoryNames, categoryValues)
        setCarClasses(carClassNames, carClassValues)
        lastMakeNames = makeNames
        lastMakeValues = makeValues
        lastCategoryNames = categoryNames
        lastCategoryValues = categoryValues
        lastCarClassNames = carClassNames
        lastCarClassValues = carClassValues
        ratingController.value = lastRating
        setDedicatedParking(lastDedicatedParking ?: false)
        setEngineTypes(lastEngineTypes)
        // Each feature switch is set back to its saved state.
        features.forEach { it.value = it.state }
    }

    /** Restore state from a SavedInstanceState.  */
    fun restoreState(savedInstanceState: Bundle) {

        // Keys must match those written by `saveState`. "hybridEv" carries the engine-types
        // string. The location is deserialized into a new suggestion that becomes both the
        // baseline and the live location.
        if (savedInstanceState.containsKey("searchSuggestion")) {
            val restoredLocation = SearchSuggestion(context.getString(R.string.current_location))
            restoredLocation.deserialize(savedInstanceState.getString("searchSuggestion"))
            setSearchLocation(restoredLocation)
        }

        // Absent keys leave the matching baseline field as it is. Times are parsed with the same
        // date helper family that saveState formats with.
        if (savedInstanceState.containsKey("pickup")) {
            lastPickup = dateParser().parse(savedInstanceState.getString("pickup"))
        }
        if (savedInstanceState.containsKey("dropoff")) {
            lastDropoff = dateParser().parse(savedInstanceState.getString("dropoff"))
        }
        if (savedInstanceState.containsKey("transmission")) {
            lastTransmission = savedInstanceState.getString("transmission")
        }
        if (savedInstanceState.containsKey("dedicatedParking")) {
            lastDedicatedParking = savedInstanceState.getBoolean("dedicatedParking")
        }
        if (savedInstanceState.containsKey("makeNames")) {
            lastMakeNames = savedInstanceState.getString("makeNames")
        }
        if (savedInstanceState.containsKey("makeValues")) {
            lastMakeValues = savedInstanceState.getString("makeValues")
        }
        if (savedInstanceState.containsKey("categoryNames")) {
            lastCategoryNames = savedInstanceState.getString("categoryNames")
        }
        if (savedInstanceState.containsKey("categoryValues")) {
            lastCategoryValues = savedInstanceState.getString("categoryValues")
        }
        if (savedInstanceState.containsKey("carClassNames")) {
            lastCarClassNames = savedInstanceState.getString("carClassNames")
        }
        if (savedInstanceState.containsKey("carClassValues")) {
            lastCarClassValues = savedInstanceState.getString("carClassValues")
        }
        if (savedInstanceState.containsKey("maxSubtotalPrice")) {
            lastMaxSubtotalPrice = savedInstanceState.getFloat("maxSubtotalPrice")
        }
        if (savedInstanceState.containsKey("rating")) {
            lastRating = savedInstanceState.getFloat("rating")
        }
        if (savedInstanceState.containsKey("hybridEv")) {
            lastEngineTypes = savedInstanceState.getString("hybridEv")
        }

        // Pushes the baseline read above into the widgets.
        restore()
    }

    /** Save state to a SavedInstanceState.  */
    fun saveState(outState: Bundle) {
        // save() runs first, so the Bundle records the live widget values. It also sets
        // lastLocation, which the next line dereferences.
        save()
        outState.putString("searchSuggestion", lastLocation!!.serialize())

        // Null values are left out of the Bundle, and restoreState keeps the existing baseline for
        // any missing key.
        lastPickup?.let {
            outState.putString("pickup", dateFormatter().format(it))
        }
        lastDropoff?.let {
            outState.putString("dropoff", dateFormatter().format(it))
        }
        if (lastTransmission != null) {
            outState.putString("transmission", lastTransmission)
        }
        if (lastDedicatedParking != null) {
            outState.putBoolean("dedicatedParking", lastDedicatedParking!!)
        }
        if (lastMakeNames != null) {
            outState.putString("makeNames", lastMakeNames)
        }
        if (lastMakeValues != null) {
            outState.putString("makeValues", lastMakeValues)
        }
        if (lastCategoryNames != null) {
            outState.putString("categoryNames", lastCategoryNames)
        }
        if (lastCategoryValues != null) {
            outState.putString("categoryValues", lastCategoryValues)
        }
        if (lastCarClassNames != null) {
            outState.putString("carClassNames", lastCarClassNames)
        }
        if (lastCarClassValues != null) {
            outState.putString("carClassValues", lastCarClassValues)
        }
        if (lastMaxSubtotalPrice != null) {
            outState.putFloat("maxSubtotalPrice", lastMaxSubtotalPrice!!)
        }
        if (lastRating != null) {
            outState.putFloat("rating", lastRating!!)
        }
        if (lastEngineTypes != null) {
            outState.putString("hybridEv", lastEngineTypes)
        }
    }

    /** Show the dropdown in a restored state.  */
    private fun showCarMake(names: String?, values: String?) {
        // Beyond setting the makes, this forces the dropdown visible, which restore() relies on.
        setMakes(names, values)
        filtersDropdown!!.visibility = View.VISIBLE
    }

    /**
     * Hides every field except the transmission, hybrid/EV and rating controls. The pet-friendly
     * rule in isRenterRequiredFiltersEnabled takes effect only on its next assignment.
     */
    fun enableRideShareUI() {
        isRideShare = true
        carMakesField.visibility = View.GONE
        carCategoryField.visibility = View.GONE
        carClassField.visibility = View.GONE
        carPetFriendly.visibility = View.GONE
        ratingView.visibility = View.GONE
        carDedicatedParking.visibility = View.GONE
        priceView.visibility = View.GONE
        duration.visibility = View.GONE
        locationField.visibility = View.GONE
        startTime.visibility = View.GONE
        returnTime.visibility = View.GONE
        applyButton.visibility = View.GONE
    }

    fun fireEvents(tagManagerProvider: TagManagerTracker, trackingContext: TrackingContext?) {
        val pickup = this.pickup
        val dropoff = this.dropoff
        // The time event fires only when both times are set.
        if (pickup != null && dropoff != null) {
            // The value is whole minutes between the two times, for example a 10:00 pickup and a
            // 13:30 dropoff give 210.
            val durationMinutes = TimeUnit.MILLISECONDS.toMinutes(dropoff!!.getMillis() - pickup!!.getMillis()).toInt()
            val fmt = DateUtils.dateTimeFormat
            // Both times use DateUtils.dateTimeFormat, with uppercase AM/PM markers changed to
            // lowercase.
            val startTime = pickup!!.toString(fmt).replace("AM", "am").replace("PM", "pm")
            val endTime = dropoff!!.toString(fmt).replace("AM", "am").replace("PM", "pm")
            val label = String.format("%1\$s - %2\$s", startTime, endTime)
            tagManagerProvider.trackEvent(trackingContext, ANALYTICS_CATEGORY_SEARCH, "filter_time_enabled", label, durationMinutes)
        }

        val dedicatedStatus = if (dedicatedParking) "Dedicated" else "Any"
        tagManagerProvider.trackEvent(trackingContext, ANALYTICS_CATEGORY_SEARCH, "filter_parking", dedicatedStatus, null)

        val transmissionStatus = when (transmissionRadioGroup.checkedRadioButtonId) {
            R.id.transmission_automatic -> "Automatic"
            R.id.transmission_manual -> "Manual"
            else -> "Any"
        }
        tagManagerProvider.trackEvent(trackingContext, ANALYTICS_CATEGORY_SEARCH, "filter_transmission", transmissionStatus, null)

        // The make event uses the hint codes, while the category and class events use display
        // names. Each value has ", " collapsed to "," and falls back to "Any".
        val makesStatus = this.currentMakeValues?.replace(", ", ",") ?: "Any"
        tagManagerProvider.trackEvent(trackingContext, ANALYTICS_CATEGORY_SEARCH, "filter_make", makesStatus, null)

        val categoriesStatus = this.currentCategoryNames?.replace(", ", ",") ?: "Any"
        tagManagerProvider.trackEvent(trackingContext, ANALYTICS_CATEGORY_SEARCH, "filter_category", categoriesStatus, null)

        val carClassStatus = this.currentClassNames?.replace(", ", ",") ?: "Any"
        tagManagerProvider.trackEvent(trackingContext, ANALYTICS_CATEGORY_SEARCH, "filter_class", carClassStatus, null)

        val maxSubtotalPrice = priceController.maxSubtotalPrice
        // A controller value of 0 is sent as null, matching the no-limit rule in maxSubtotalPrice.
        tagManagerProvider.trackEvent(trackingContext, ANALYTICS_CATEGORY_SEARCH, "filter_max_price", "Max Price",
            if (maxSubtotalPrice != 0) maxSubtotalPrice else null)
    }

    /**
     * Applies the zone at once, drops any pending zone, and rebaselines the trip times so a zone
     * shift alone is not reported as a change.
     */
    fun setZone(zone: DateTimeZone?) {
        now = now?.withZone(zone)
        startEndDuration.pickupDropoffHolder!!.setZone(zone!!)
        pendingZoneUpdate = null
        lastPickup = pickup
        lastDropoff = dropoff
    }

    fun updateWithBookingParams( bookingParams: BookingParams?) {
        // The booking parameters are handed straight to the trip-time component.
        startEndDuration.updateWithBookingParams(bookingParams)
    }

    companion object {
        const val ANALYTICS_CATEGORY_SEARCH = "Search"
        private const val NOTIFY_LISTENER = true
        /**
         * These two values are joined by engineTypes and looked for by setEngineTypes.
         */
        private const val ENGINE_TYPE_EV = "ELECTRIC_ENGINE"
        private const val ENGINE_TYPE_HYBRID = "HYBRID_ENGINE"
    }
}
