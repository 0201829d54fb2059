/*
 * Loads the user's cars and monthly earnings statements and turns them into state for an earnings
 * screen filtered by car. loadCars builds the sorted car list, an id map and the filter items.
 * onCarSelected and reloadStatements fetch statements for one car, or for all cars when the id is
 * null. A non-empty response marks the matching filter item as selected and refreshes the car
 * name, and results reach the UI through LiveData values and one-shot events.
 */
package app.earnings.carfilter

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.CarsProfilesResponse
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementResponse
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementsListResponse
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.network.error.RetrofitError
import app.common.CarZoneHelper
import app.common.DateUtils
import com.raltatia.ui.base.LiveEvent
import app.search.filter2.Filter as Filter2
import app.search.filter2.FilterRequest
import java.util.Locale
import app.network2.RetrofitCallback
import app.di2.SessionManager

class EarningsCarFilterViewModel(
    application: Application,
    private val getaroundConnector: SessionManager,
    private val analyticsManager: AnalyticsManager
) : AndroidViewModel(application) {

    /**
     * Filled by applyCars. It is the lookup for the selected car's name and gives the count for
     * the all-cars label.
     */
    private var carsById: Map<String, SmallCar>? = null

    private var carFilterItems: List<Filter2>? = null

    /**
     * Car ids of the first statement in the latest non-empty response; a single id means a
     * single-car filter.
     */
    private var selectedCarIds: List<String>? = null
    /**
     * Holds the full sorted list from applyCars, not a user choice, and is passed on with chart
     * selections.
     */
    private var selectedCars: List<SmallCar>? = null

    val loadingEvent: LiveEvent<Any> = LiveEvent()
    val emptyEvent: LiveEvent<Any> = LiveEvent()
    val errorEvent: LiveEvent<RetrofitError> = LiveEvent()
    val statements: MutableLiveData<List<MonthlyStatementResponse>> = MutableLiveData()
    val filterState: LiveEvent<FilterRequest> = LiveEvent()
    val selectedCarName: MutableLiveData<String?> = MutableLiveData()
    val chartSelection: LiveEvent<Triple<List<MonthlyStatementResponse>, Int, List<SmallCar>>> =
        LiveEvent()

    fun loadCars() {
        getaroundConnector.loadCarsProfiles(
            getaroundConnector.userId,
            object : RetrofitCallback<CarsProfilesResponse> {
                override fun success(response: CarsProfilesResponse?) {
                    applyCars(response?.cars)
                    updateSelectedCarName()
                }

                override fun failure(error: RetrofitError) {
                    selectedCarName.value = null
                }
            })
    }

    fun onCarSelected(car: Filter2?) {
        loadStatements(car?.id)
    }

    /**
     * index must lie within the current statements list. The DATE property is added only when a
     * statement exists, and it reformats that statement's ISO starts_on into the long date format.
     */
    fun onStatementTapped(index: Int) {
        val statementList = statements.value
        val statement = statementList?.get(index)
        analyticsManager.recordEvent(
            AnalyticsEvent.EARNINGS_MONTH_CARD_BUTTON_TAPPED,
            mutableMapOf(AnalyticsProperty.INDEX to index.toString()).apply {
                statement?.let {
                put(
                    AnalyticsProperty.DATE,
                    DateUtils.longDateFormat.print(DateUtils.isoDateFormat.parseDateTime(it.starts_on))
                )
            } })
        if (statementList != null && selectedCars != null) {
            chartSelection.value = Triple(statementList, index, selectedCars!!)
        }
    }

    fun reloadStatements() {
        // Repeats the last single-car filter. For example, car_ids ["a"] reloads "a", while
        // ["a","b"] or no ids reload all cars with a null id.
        val carId = if (selectedCarIds?.size == 1) selectedCarIds!![0] else null

        loadStatements(carId)
    }

    private fun loadStatements(carId: String?) {
        loadingEvent.call()
        getaroundConnector.listMonthlyStatements(
            carId,
            object : RetrofitCallback<MonthlyStatementsListResponse> {
                override fun success(response: MonthlyStatementsListResponse?) {
                    // Empty or null items fire emptyEvent and keep the previous statements.
                    // applyStatements must set selectedCarIds before updateSelectedCarName reads
                    // them.
                    if (response?.items.isNullOrEmpty().not()) {
                        applyStatements(response!!.items)
                        updateSelectedCarName()
                        statements.value = (response.items)
                    } else {
                        emptyEvent.call()
                    }
                    // After an empty response this still holds the ids from the previous response.
                    // NUMBER_OF_CARS is then "1" for a single car and "0" otherwise.
                    val selectedCarIds = selectedCarIds
                    analyticsManager.recordEvent(
                        AnalyticsEvent.EARNINGS_REFRESH_PROCESS_COMPLETED,
                        mutableMapOf(
                            AnalyticsProperty.NUMBER_OF_CARS to (if ((selectedCarIds?.size ?: 0) == 1) 1 else 0).toString()
                        )
                    )
                }

                override fun failure(error: RetrofitError) {
                    errorEvent.value = (error)
                }
            })
    }

    /**
     * A null list clears selectedCars but leaves carsById and carFilterItems from an earlier load.
     * If car_id values are duplicated, carsById keeps the last car.
     */
    private fun applyCars(list: List<SmallCar>?) {
        selectedCars = list?.sortedWith(CarZoneHelper.carComparator)
        selectedCars?.let { selectedCars ->
            carsById = selectedCars.associateBy {
                it.car_id
            }

            carFilterItems = selectedCars.map {
                val statusTextId = CarZoneHelper.statusTextId(it.status)
                // A status with no text id (0) shows the bare car name. Any other status text is
                // lowercased and added through car_filter_template.
                val inactiveStatus = if (statusTextId != 0) {
                    getApplication<Application>().getString(statusTextId).lowercase(Locale.getDefault())
                } else {
                    ""
                }
                val displayName = when (statusTextId) {
                    0 -> it.car_name
                    else -> getApplication<Application>().getString(
                        R.string.car_filter_template,
                        it.car_name,
                        inactiveStatus
                    )
                }
                // Cars in these three statuses are flagged inactive in the filter; every other
                // status counts as active.
                val active: Boolean = when (it.status) {
                    "DELISTED",
                    "LIMITED",
                    "OFFBOARDING" -> false

                    else -> true
                }
                Filter2(
                    it.car_id,
                    displayName,
                    getApplication<Application>().getString(R.string.year_make_model, it.year, it.make, it.model),
                    active
                )
            }
        }
    }

    /**
     * Only the first statement's car_ids decide the selection, and the caller guarantees a
     * non-empty list. With several ids no item matches, so every selected flag is cleared; null
     * car_ids leave the flags untouched.
     */
    private fun applyStatements(list: List<MonthlyStatementResponse>?) {
        val statement = list!![0]
        selectedCarIds = statement.car_ids
        selectedCarIds?.let { carIds ->
            val selectedCarId = if (carIds.size == 1) carIds[0] else null

            carFilterItems?.let {
                for (carFilterItem in it) {
                    carFilterItem.selected = carFilterItem.id == selectedCarId
                }
            }
        }
    }

    @SuppressLint("NullSafeMutableLiveData")
    private fun updateSelectedCarName() {
        // The value is null when at most one car is loaded. With 3 cars, for example, car_ids
        // ["x"] gives x's name (or null if x is not in carsById), and ["x","y"] gives the all-cars
        // template with 3.
        selectedCarName.value = if (!(selectedCars.isNullOrEmpty() || (selectedCars?.size == 1)))
            if ((selectedCarIds?.size == 1))
                carsById?.get(selectedCarIds!!.get(0))?.car_name
            else getApplication<Application>().getString(R.string.all_cars_template, carsById!!.size)
        else null
    }

    fun publishFilterState() {
        filterState.value = buildFilterState()
    }

    /**
     * This throws unless a successful loadCars has set carFilterItems. The items carry the
     * selected flags that applyStatements set in place.
     */
    private fun buildFilterState(): FilterRequest {
        return FilterRequest(
            getApplication<Application>().getString(R.string.select_cars_title),
            carFilterItems!!,
            getApplication<Application>().getString(R.string.all_cars_filter_name)
        )
    }
}
