/*
 * Drives an owner's car detail screen. loadCar stores the given car, refreshes it from the car
 * repository, rebuilds the display model and address, and publishes the actions the screen offers
 * based on feature flags. Taps arrive through onActionClicked, onDialogResult and onInfoClicked,
 * which turn them into navigation or dialog events, mostly only when a car is present. The action
 * list, display model, address and location live in the SavedStateHandle, so they are restored
 * with it, while navigation, dialog and rented-block values are kept in memory only.
 * setRentedBlock feeds the create-inspection check, and every Rx subscription is disposed when the
 * ViewModel is cleared.
 */
package com.raltatia.feature.owner.cardetail

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import app.owner.analytics.OwnerAnalyticsTracker
import app.owner.analytics.OwnerAnalyticsTracker.ButtonType.CAR_DETAIL_CALENDAR
import app.owner.analytics.OwnerAnalyticsTracker.ButtonType.CAR_DETAIL_CLAIMS
import app.owner.analytics.OwnerAnalyticsTracker.ButtonType.CAR_DETAIL_INSPECTION
import app.owner.analytics.OwnerAnalyticsTracker.ButtonType.CAR_DETAIL_MANAGE
import app.owner.analytics.OwnerAnalyticsTracker.ButtonType.CAR_DETAIL_REVIEWS

import app.common.Event
import api.keys.AppConfig
import app.crashreport.CrashReporter
import features.carScanFeatureEnabled
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.geocoding.AddressGeocoder
import app.ext.postEvent
import app.navigation2.CarDetailAction
import app.navigation2.CarDetailAction.CALENDAR
import app.navigation2.CarDetailAction.CLAIM
import app.navigation2.CarDetailAction.CREATE_INSPECTION
import app.navigation2.CarDetailAction.MANAGE
import app.navigation2.CarDetailAction.REVIEWS
import app.navigation2.CarDetailAction.VIEW_INSPECTION
import app.navigation2.CarDetailItem
import app.navigation2.NavigationTarget
import app.network2.UserSession
import app.usecase.CarRepo
import app.owner.cardetail.VehicleIssueType
import app.owner.cardetail.VehicleIssueType.BATTERY
import app.owner.cardetail.VehicleIssueType.CONNECT_FUEL
import app.owner.cardetail.VehicleIssueType.INSPECTION_FUEL

import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarCalendarBlock
import com.raltatia.feature.owner.cardetail.model.GalleRelDetailDataModel
import com.raltatia.network.swagger.model.extensions.latLng
import com.raltatia.network.swagger.model.extensions.isValidRentedBlock
import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import evtevel.libraries.platform.android.model.Coordinates

import io.reactivex.disposables.CompositeDisposable

@HiltViewModel
class GalleRelDetailViewModel @Inject constructor(
    private val userProvider: UserSession,
    private val geoCoderApi: AddressGeocoder,
    private val instrumentation: OwnerAnalyticsTracker,
    private val brideTixUseCase: CarRepo,
    private val savedStateHandle: SavedStateHandle,
    private val launchDarklyManager: LaunchDarklyManager,
    private val configs: AppConfig,
) : ViewModel() {
    /**
     * Backed by the SavedStateHandle under its key, so a stored list is restored with the handle;
     * it is null until loadCar posts one.
     */
    private val actionsSource =
        savedStateHandle.getLiveData<List<CarDetailAction>>(KEY_CAR_ACTIONS)
    private val carDetailDataSource =
        savedStateHandle.getLiveData<GalleRelDetailDataModel>(KEY_CAR_DETAIL_DATA_MODEL)
    private val carAddressSource = savedStateHandle.getLiveData<String>(CAR_ADDRESS)
    private val carLocationSource = savedStateHandle.getLiveData<LatLng>(CAR_LOCATION)
    /**
     * Not saved state: a pending navigation or dialog event is lost if the handle is restored.
     */
    private val navigationSource = MutableLiveData<Event<NavigationTarget>>()
    private val dialogSource = MutableLiveData<Event<CarDetailItem>>()
    /**
     * Starts false and changes only through setRentedBlock.
     */
    private val rentedBlockSource = MutableLiveData(false)

    val actions: LiveData<List<CarDetailAction>> = actionsSource
    val carDetailData: LiveData<GalleRelDetailDataModel> = carDetailDataSource
    val carAddress: LiveData<String> = carAddressSource
    val carLocation: LiveData<LatLng> = carLocationSource
    val navigation: LiveData<Event<NavigationTarget>> = navigationSource
    val dialog: LiveData<Event<CarDetailItem>> = dialogSource
    val rentedBlock: LiveData<Boolean> = rentedBlockSource

    /**
     * Set first from loadCar's argument, then replaced by the repository copy if the fetch
     * succeeds. It is null until loadCar runs, and most actions post nothing while it is null.
     */
    var car: Car? = null
        private set

    /**
     * Does nothing when car is null. If the car has a last waypoint with a location, it also
     * updates the location and may start an address lookup.
     */
    private fun updateCarState() {
        car?.let {
            carDetailDataSource.value = GalleRelDetailDataModel.fromCar(it)
        }
        car?.lastWaypoint?.geopoint?.latLng?.let {
            loadAddress(it)
        }
    }

    /**
     * Set only by setRentedBlock and read only by the create-inspection action, so it stays null
     * until that call.
     */
    private var calendarBlock: CarCalendarBlock? = null
    /**
     * Returns null when the car, its id, its name or the signed-in user is missing. Text values
     * are percent-encoded with Uri.encode, the user id is appended unencoded, and name, email and
     * phone each appear twice in the query.
     */
    private fun buildFormUrl(): String? {
        return car?.let { car ->
            val carId = car.id ?: return null
            val carName = car.name ?: return null
            val user = userProvider.user ?: return null
            val userId = user.id
            val userName = user.name
            // A null full name becomes an empty string before encoding.
            val userNameEncoded: String = Uri.encode(userName?.full.orEmpty())
            val userEmailEncoded = Uri.encode(user.email)
            val userPhoneNumberEncoded = Uri.encode(user.phone_number)

            "https://forms.example/?3a6ei=No&15cue=" + "owner" +
                "&4mjh=" + "No" +
                "&b6cqh=" + Uri.encode(carName) +
                "&443qq=" + Uri.encode(carId) +
                "&7124u=" + userId +
                "&5vqa6=" + userNameEncoded +
                "&fo3h5=" + userEmailEncoded +
                "&bvs1s=" + userPhoneNumberEncoded +
                "&fue2v=" + userNameEncoded +
                "&8m8fo=" + userEmailEncoded +
                "&elb09=" + userPhoneNumberEncoded
        }
    }

    /**
     * Always publishes the location, but reverse geocodes only while no address is stored, so once
     * an address exists, including one restored from saved state, later calls move only the
     * location. A failure is sent to the crash reporter and leaves the address unchanged.
     */
    private fun loadAddress(latLng: LatLng) {
        carLocationSource.value = latLng
        if (carAddressSource.value == null) {
            geoCoderApi.reverseGeocode(Coordinates(latLng.latitude, latLng.longitude))
                .subscribeBy(
                    onError = {
                        CrashReporter.logException(it)
                    },
                    onSuccess = { addressList ->
                        if (addressList.isNotEmpty()) {
                            // Only the first result is used.
                            val address = addressList[0]
                            // Prefix the street number when both parts are known.
                            val addressString = if (address.streetNumber != null && address.street != null) {
                                address.streetNumber + ' ' + address.street
                            } else address.street
                            // With street number "12" and street "Main St" the posted address is
                            // "12 Main St". With no street the result is null and nothing is
                            // posted, even if a number exists.
                            addressString?.let {
                                // postValue may be called from any thread and delivers the value
                                // on the main thread.
                                carAddressSource.postValue(it)
                            }
                        }
                    },
                ).addTo(disposables)
        }
    }

    /**
     * Holds the geocoder and repository subscriptions so onCleared can end them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Disposing ends pending fetches, so their callbacks no longer update this ViewModel after it
     * is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Stores the given car at once so actions work before the fetch returns. With an id, success
     * swaps in the fetched car and failure keeps the given one, and updateCarState runs in both
     * cases. Without an id the state is built straight from the given car.
     */
    fun loadCar(car: Car) {
        this.car = car
        car.id?.let {
            brideTixUseCase.getCar(it)
                .subscribeBy(
                    onError = {
                        updateCarState()
                    },
                    onSuccess = {
                        this.car = it
                        updateCarState()
                    },
                )
                .addTo(disposables)
        } ?: run {
            updateCarState()
        }
        // The list order is the display order. With car scanning and both flags on there are six
        // entries; with none of them, three.
        val actions = mutableListOf<CarDetailAction>()
        actions.add(CREATE_INSPECTION)
        if (carScanFeatureEnabled()) {
            actions.add(VIEW_INSPECTION)
        }
        actions.add(CALENDAR)
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.HOST_SHARE_CAR_WEB_VIEW)) {
            actions.add(MANAGE)
        }
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.GUEST_REVIEWS_CAR_DETAILS)) {
            actions.add(REVIEWS)
        }
        actions.add(CLAIM)
        actionsSource.postValue(actions)
    }

    /**
     * Calendar, manage, view-inspection and reviews need a car, and manage and reviews also need
     * its id; if these are missing nothing is posted.
     */
    fun onActionClicked(action: CarDetailAction) {
        when (action) {
            CALENDAR -> {
                car?.let {
                    instrumentation.trackButtonClick(CAR_DETAIL_CALENDAR)
                    navigationSource.postEvent(
                        NavigationTarget.Calendar(it),
                    )
                }
            }

            MANAGE -> {
                car?.let {
                    instrumentation.trackButtonClick(CAR_DETAIL_MANAGE)
                    // This return leaves onActionClicked, after the manage click has already been
                    // tracked.
                    val carId = it.id ?: return
                    // For id "42" this is the configured base URL followed directly by
                    // "host/cars/42/manage"; no separator is inserted between them.
                    val url =
                        configs.baseUrl + String.format("host/cars/%s/manage", carId)
                    navigationSource.postEvent(
                        NavigationTarget.Manage(url),
                    )
                }
            }

            // Needs no car. The claims form opens only later, through onDialogResult.
            CLAIM -> {
                instrumentation.trackButtonClick(CAR_DETAIL_CLAIMS)
                dialogSource.postEvent(CarDetailItem.ClaimsItem)
            }

            // Tracked even when car is null. If the stored calendar block counts as a valid rented
            // block, the active-trip dialog replaces the inspection screen.
            CREATE_INSPECTION -> {
                instrumentation.trackButtonClick(CAR_DETAIL_INSPECTION)
                car?.let {
                    if (calendarBlock.isValidRentedBlock()) {
                        dialogSource.postEvent(CarDetailItem.ActiveTripItem)
                    } else {
                        navigationSource.postEvent(
                            NavigationTarget.Inspection(it),
                        )
                    }
                }
            }

            // No analytics call is made for this action.
            VIEW_INSPECTION -> {
                car?.let {
                    navigationSource.postEvent(
                        NavigationTarget.InspectionList(it),
                    )
                }
            }

            // Tracked before the car and id are checked, so a click is counted even when nothing
            // opens.
            REVIEWS -> {
                instrumentation.trackButtonClick(CAR_DETAIL_REVIEWS)
                car?.let { car ->
                    car.id?.let { carId ->
                        val url =
                            configs.baseUrl + String.format("host/cars/%s/reviews", carId)
                        navigationSource.postEvent(
                            NavigationTarget.AuthorizedWebView(url, R.string.reviews_web_view),
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the claims dialog tag leads anywhere. A claims result is also dropped when buildFormUrl
     * returns null.
     */
    fun onDialogResult(tag: String) {
        if (tag == CarDetailItem.ClaimsItem.tag) {
            buildFormUrl()?.let { url ->
                navigationSource.postEvent(
                    NavigationTarget.Claims(url),
                )
            }
        }
    }

    /**
     * Does nothing before a display model exists. Battery shows health and voltage. Both fuel
     * types use the same dialog with their own title and text resources plus the fuel update time,
     * and other issue types post nothing.
     */
    fun onInfoClicked(infoType: VehicleIssueType) {
        val carDetailData = carDetailDataSource.value
        if (carDetailData != null) {
            when (infoType) {
                BATTERY -> {
                    dialogSource.postEvent(
                        CarDetailItem.BatteryDescription(
                            carDetailData.batteryHealth,
                            carDetailData.batteryVoltage,
                        ),
                    )
                }

                CONNECT_FUEL -> {
                    dialogSource.postEvent(
                        CarDetailItem.FuelInfoDescription(
                            R.string.owner_car_connect_fuel_info_title,
                            R.string.owner_car_connect_fuel_info_description_template,
                            R.string.owner_car_connect_fuel_info_description,
                            carDetailData.fuelUpdatedAt,
                        ),
                    )
                }

                INSPECTION_FUEL -> {
                    dialogSource.postEvent(
                        CarDetailItem.FuelInfoDescription(
                            R.string.owner_car_inspection_fuel_info_title,
                            R.string.owner_car_inspection_fuel_info_description_template,
                            R.string.owner_car_inspection_fuel_info_description,
                            carDetailData.fuelUpdatedAt,
                        ),
                    )
                }

                else -> {
                    // Nothing to do
                }
            }
        }
    }

    /**
     * Reuses the current car without refetching it; the address is looked up only if none is
     * stored.
     */
    fun loadAddressFromLastWaypoint() {
        car?.lastWaypoint?.geopoint?.latLng?.let { latLng ->
            loadAddress(latLng)
        }
    }

    /**
     * A null block yields false and also clears the block used by the create-inspection check.
     */
    fun setRentedBlock(rentedBlock: CarCalendarBlock?) {
        this.calendarBlock = rentedBlock
        // Uses value rather than postValue, so this must be called on the main thread.
        rentedBlockSource.value =
            rentedBlock != null && rentedBlock.isValidRentedBlock()
    }

    /**
     * Keys into the SavedStateHandle; renaming one means a value stored under the old key is no
     * longer restored.
     */
    companion object {
        private const val KEY_CAR_ACTIONS = "ACTIONS"
        private const val KEY_CAR_DETAIL_DATA_MODEL = "CAR_DETAIL_DATA_MODEL"
        private const val CAR_ADDRESS = "CAR_ADDRESS"
        private const val CAR_LOCATION = "CAR_LOCATION"
    }
}
