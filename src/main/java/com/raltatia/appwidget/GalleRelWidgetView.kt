package com.raltatia.appwidget

import com.raltatia.api_old.getaround3.model.data.SmallCar

/**
 * Implemented by the configuration fragment, which attaches itself to GalleRelWidgetPresenter in
 * onStart.
 */
interface GalleRelWidgetView {
    fun onSignInClick()
    fun showNoCars()
    fun showCars(cars: List<SmallCar>?)
    fun onCarSelected(appWidgetId: Int, car: SmallCar)
}
