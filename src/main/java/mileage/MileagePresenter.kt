/*
 * Turns a TripMileage into calls on MileageView: it resets the view and hides overage for cases
 * that don't qualify. Otherwise it shows an owner or renter message plus the allowance, and
 * overage figures only once the trip is completed. setMileage stores the value and renders at
 * once, so the view must be ready before it is called.
 */
package mileage

import android.app.Application
import com.raltatia.android.R
import com.raltatia.network.swagger.model.TripStatusUtil

class MileagePresenter(private val application: Application, private val view: MileageView) {

    fun setMileage(mileage: TripMileage) {
        this.mileage = mileage
        updateMessage()
    }

    private var mileage: TripMileage? = null


    private fun updateMessage() {
        // A null mileage returns before reset, leaving the view as it was.
        mileage ?: return

        val message: String

        // Resetting first keeps text from an earlier mileage from lingering in any branch.
        view.reset()

        val isTripCompleted = TripStatusUtil.isTripCompleted(mileage!!.tripStatus)

        // Checks run in order and the first match hides overage and stops; for example, an owner
        // on a completed trip with standard mileage and allowance "200" passes every check.
        if (mileage!!.carMake.equals("tesla", ignoreCase = true)) {
            view.hideOverage()
            return
        } else if (TripStatusUtil.isTripCanceled(mileage!!.tripStatus)) {
            view.hideOverage()
            return
        } else if (mileage!!.distanceTraveled == null && isTripCompleted) {
            view.hideOverage()
            return
        } else if (mileage!!.mileageType != "MILEAGE_STANDARD") {
            view.hideOverage()
            return
        } else if (mileage!!.isOwner && !isTripCompleted) {
            view.hideOverage()
            return
        } else if (mileage!!.distanceAllowed == null) {
            view.hideOverage()
            return
        }

        if (mileage!!.isOwner) {
            message = application.getString(R.string.owner_mile_overage_reimbursement_msg)
        } else {
            // The renter template receives the distance unit and the price per unit as format
            // arguments.
            message = application.getString(R.string.renter_mile_overage_fee_msg_template, mileage!!.distanceUnit, mileage!!.pricePerDistanceUnit)
        }
        view.setMileageMessage(message)
        view.showAllowance(mileage!!.distanceAllowed!!)

        // Overage needs a completed trip and both values; otherwise only the message and allowance
        // show.
        if (isTripCompleted && mileage!!.distanceTraveled != null && mileage!!.distanceOver != null) {
            view.showOverage(mileage!!.distanceTraveled!!, mileage!!.distanceOver!!)
        }
    }
}
