/*
 * Hosts a Compose screen where the user picks car rental times and returns the chosen availability
 * to the caller. onCreate reads the required inputs from the intent, hands them to the view model,
 * collects the view model's flows into state for CarAvailabilityScreen, and routes save and
 * set-time clicks back to it. A separate collector bound to the STARTED lifecycle waits on the
 * view model's completion flow, wraps each emission in a RESULT_OK intent and finishes. Callers
 * launch it through createIntent.
 */
package com.raltatia.activity.search.availability

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import com.raltatia.feature.checkout.model.CarAvailabilityResult
import com.raltatia.feature.checkout.ui.current.components.caravailability.CarAvailabilityInputs
import com.raltatia.feature.checkout.ui.current.components.caravailability.CarAvailabilityViewModel
import com.raltatia.feature.checkout.ui.current.components.caravailability.Times
import dagger.hilt.android.AndroidEntryPoint
import app.featureflags.TripSearchSettings
import kotlinx.coroutines.launch
import app.theme.AppTheme

@AndroidEntryPoint
class CarAvailabilityActivity : Hilt_CarAvailabilityActivity() {

    private val viewModel: CarAvailabilityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without inputs the activity finishes at once, and the return skips view model setup,
        // content and the result collector.
        val carAvailabilityInputs = intent.getParcelableExtra<CarAvailabilityInputs>(EXTRA_CAR_AVAILABILITY_INPUTS) ?: run {
            finish()
            return
        }
        // Runs before setContent, so the view model has its inputs before any flow below is
        // collected.
        viewModel.init(carAvailabilityInputs)

        // Can be null only when the intent was not built by createIntent, which always puts a
        // value.
        val datePickerConstraints = intent.getParcelableExtra<DatePickerConstraints>(EXTRA_DATE_PICKER_CONSTRAINTS)

        setContent {
            // Each flow gets an initial value so the first composition has state before anything
            // is emitted.
            val availabilityCalendarModel by viewModel.availabilityBlocks.collectAsState(initial = null)

            val titleBarText by viewModel.inputSummary.collectAsState(initial = "")

            val availabilityIndex by viewModel.availabilityIndex.collectAsState(initial = null)

            val availabilityKeyShouldShowTrip by viewModel.timesSelectedState.collectAsState(initial = false)

            val displayTimes by viewModel.displayTimes.collectAsState(initial = null)

            val displayPrices by viewModel.initialPriceState.collectAsState(initial = null)

            // Starts as true, so the screen opens in its loading state until the view model says
            // otherwise.
            val isLoading by viewModel.isLoading.collectAsState(initial = true)

            val ctaButtonState by viewModel.dayStatus.collectAsState(initial = null)

            val errorMessage by viewModel.titleText.collectAsState(initial = null)

            AppTheme {
                // When the inputs carry no initial times, null is passed and no
                // BookingTimes.AtTimes is built.
                val initialScrollToTime = carAvailabilityInputs.initialTimes

                CarAvailabilityScreen(
                    availabilityCalendarModel = availabilityCalendarModel,
                    datePickerConstraints = datePickerConstraints,
                    isLoading = isLoading,
                    titleBarText = titleBarText,
                    availabilityIndex = availabilityIndex,
                    availabilityKeyShouldShowTrip = availabilityKeyShouldShowTrip,
                    displayTimes = displayTimes,
                    displayPrices = displayPrices,
                    initialTimes = initialScrollToTime?.let { BookingTimes.AtTimes(it.start, it.end) },
                    ctaButtonState = ctaButtonState,
                    errorMessage = errorMessage,
                    onBackClick = { finish() },
                    onSaveClick = { selectedStartTime, selectedEndTime ->
                        viewModel.setTimes(
                            Times(
                                selectedStartTime,
                                selectedEndTime
                            )
                        )
                    },
                    onSetTimeClick = viewModel::onSetTimeClick,
                )
            }
        }

        // Collection runs only while the activity is at least STARTED, and restarts each time it
        // is started again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.completeFlow.collect {
                    with(Intent()) {
                        // Copies times, total, securityDeposit and warnings from the emission into
                        // the result, under the public key the caller reads.
                        putExtra(EXTRA_CAR_AVAILABILITY_RESULT, CarAvailabilityResult(it.times, it.total, it.securityDeposit, it.warnings))
                        setResult(Activity.RESULT_OK, this)
                    }
                    // Finishes after the result is set, so the first completion ends the screen.
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * Private, so createIntent is the only way to supply inputs.
         */
        private const val EXTRA_CAR_AVAILABILITY_INPUTS = "CarAvailabilityInputs"

        /**
         * Public so the launching screen can read the CarAvailabilityResult from the returned
         * intent.
         */
        const val EXTRA_CAR_AVAILABILITY_RESULT = "EXTRA_CAR_AVAILABILITY_RESULT"

        /**
         * Optional, if not passed to [createIntent] will use the [TripSearchSettings.maxLeadDays].
         */
        private const val EXTRA_DATE_PICKER_CONSTRAINTS = "EXTRA_DATE_PICKER_CONSTRAINTS"

        /**
         * A null datePickerConstraints is replaced by one built from
         * TripSearchSettings.getMaxLeadTime(), so intents made here always carry constraints.
         */
        fun createIntent(
            context: Context,
            inputs: CarAvailabilityInputs,
            datePickerConstraints: DatePickerConstraints?,
        ): Intent {
            return Intent(context, CarAvailabilityActivity::class.java)
                .putExtra(EXTRA_CAR_AVAILABILITY_INPUTS, inputs)
                .putExtra(
                    EXTRA_DATE_PICKER_CONSTRAINTS,
                    datePickerConstraints ?: DatePickerConstraints(maxLeadDays = TripSearchSettings.getMaxLeadTime()),
                )
        }
    }
}
