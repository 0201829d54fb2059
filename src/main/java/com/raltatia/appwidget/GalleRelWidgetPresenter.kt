/*
 * Drives the car picker for one app widget. It checks the session, fetches the user's car
 * profiles, keeps only carkit-enabled cars and reports the outcome to the attached view. It then
 * stores the picked car under this widget's id. Call attachView before loadBrideTix: every result
 * goes through the nullable view and is dropped while none is attached.
 */
package com.raltatia.appwidget

import app.di2.SessionManager
import app.featureflags.LaunchDarklyManager
import app.network2.RetrofitCallback
import app.parking.PreferencesStore
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.CarsProfilesResponse
import com.raltatia.core.network.error.RetrofitError

internal class GalleRelWidgetPresenter(
    private val getaroundConnector: SessionManager,
    private val galleRelWidgetStore: PreferencesStore,
    private val launchDarklyManager: LaunchDarklyManager,
    private val appWidgetId: Int
) {

    private var view: GalleRelWidgetView? = null

    fun attachView(view: GalleRelWidgetView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun loadBrideTix() {
        // A user who is not logged in is sent to sign in, and no request is made.
        if (getaroundConnector.loginState != SessionManager.LoginState.GETAROUND_LOGGED_IN) {
            view?.onSignInClick()
            return
        }

        val userId = getaroundConnector.userId

        getaroundConnector.fetchCarProfiles(
            userId,
            object : RetrofitCallback<CarsProfilesResponse> {
                override fun success(carsProfilesResponse: CarsProfilesResponse?) {
                    // A null response, a null list and an empty list all end in the no-cars state.
                    if (carsProfilesResponse?.cars == null || carsProfilesResponse.cars.isNullOrEmpty()) {
                        view?.showNoCars()
                    } else {
                        // only keeps carkit enabled cars
                        val cars: ArrayList<SmallCar> = ArrayList<SmallCar>()
                        carsProfilesResponse.cars?.forEach { car ->
                            if (car.carkit_enabled == 1) {
                                cars.add(car)
                            }
                        }
                        // If filtering removes every car, the no-cars state is shown too. For
                        // example, two cars that both have carkit_enabled 0 end here.
                        if (cars.isNotEmpty()) {
                            view?.showCars(cars)
                        } else {
                            view?.showNoCars()
                        }
                    }
                }

                // A failed request is shown the same way as having no cars.
                override fun failure(error: RetrofitError) {
                    view?.showNoCars()
                }
            }
        )
    }

    fun onCarSelected(smallCar: SmallCar) {
        // The widget id as a string is the preference key, so each placed widget keeps its own
        // car, and picking again overwrites it.
        val index = appWidgetId.toString()
        galleRelWidgetStore.putString(index, smallCar.car_id)

        view?.onCarSelected(appWidgetId, smallCar)
    }
}
