/*
 * Holds the trip whose receipt is shown and exposes a receipt summary, a flag that a receipt is
 * available, and one-shot events to open the trip statement. updateTrip must be called first: it
 * stores the trip, and it posts the summary only when the renter statement has both a total and a
 * currency. onViewReceiptClick then builds statement extras from the stored trip and posts them as
 * an event. Before any trip is stored, the click does nothing.
 */
package app.receipt.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.Event
import app.ext.postEvent
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel
import com.raltatia.feature.receipt.detail.TripStatementExtras
import com.raltatia.network.swagger.model.extensions.isEndTrip
import kotlinx.coroutines.launch

class TripReceiptSummaryViewModel : ViewModel() {

    /**
     * Read by onViewReceiptClick and set by updateTrip, but only for a trip that has a renter
     * statement.
     */
    private var trip: Trip? = null

    /**
     * Only ever posted true; it stays unset until a trip with complete totals arrives.
     */
    private val receiptAvailable = MutableLiveData<Boolean>()
    val receiptAvailableData: LiveData<Boolean> = receiptAvailable

    private val statementExtras = MutableLiveData<Event<TripStatementExtras>>()
    val statementExtrasData: LiveData<Event<TripStatementExtras>> = statementExtras

    private val summary: MutableLiveData<TripReceiptSummaryModel> = MutableLiveData()
    val summaryData: LiveData<TripReceiptSummaryModel> = summary

    // Handlers
    fun onViewReceiptClick() {
        viewModelScope.launch {
            val trip = this@TripReceiptSummaryViewModel.trip ?: return@launch
            val renterStatement = trip.renterStatement ?: return@launch

            val policyRule = trip.policy_rules
                ?.firstOrNull { policy ->
                    policy.policyName == "DAMAGE_REPORTING_INCENTIVE"
                }

            // The model is built even when the trip has no such policy rule
            val damageReportingIncentiveModel =
                DamageReportingIncentiveModel.fromPolicyRule(policyRule)

            // Only an end-of-trip inspection whose report type matches the damage type counts, and
            // any such match sets hasPostTripDamageInspection to true.
            val inspection = trip.inspections?.firstOrNull { tripInspection ->
                tripInspection.isEndTrip() && tripInspection.report?.type == InspectionType.DAMAGE.serverType
            }

            val extras = TripStatementExtras(
                reservation = trip.reservation,
                tripStatement = renterStatement,
                dRIModel = damageReportingIncentiveModel,
                hasPostTripDamageInspection = inspection != null
            )

            statementExtras.postEvent(extras)
        }
    }

    // Public
    fun updateTrip(trip: Trip) {
        // Without a renter statement the trip is not stored either, so an earlier trip, if any,
        // stays in use.
        val renterStatement = trip.renterStatement ?: return

        renterStatement.run {
            val total = totals?.total
            val currency = totals?.currency
            // Both values are needed; when either is missing nothing is posted, and any earlier
            // summary and availability values remain.
            if (total == null || currency == null) {
                null
            } else {
                TripReceiptSummaryModel(
                    totalAmountPaid = total,
                    totalAmountPaidCurrency = currency
                )
            }
        }?.let {
            summary.postValue(it)
            receiptAvailable.postValue(true)
        }

        this.trip = trip
    }
}
