/*
 * Wraps the checkout screen's data as a composable that takes PaddingValues, so it fits where a
 * padding-receiving content lambda is expected. Each composition forwards every stored value to
 * CheckoutContent. The sheet state is the material ModalBottomSheetState, imported as SheetState,
 * which is why the file opts into ExperimentalMaterialApi.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package app.checkout.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState as SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.autocomplete.GADialogTemplate
import app.checkout.model.CarDetailsModel
import app.checkout.model.ProtectionPlanModel
import app.checkout.model.ReceiptModel as CheckoutReceiptModel
import app.ui.bottomsheet.BottomSheetContent
import availability.TripUse
import checkout.ui.AvailabilityCalendarModel
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.CheckoutViewModel

/**
 * Several fields reach parameters under other names: dialogTemplate becomes tripQuoteError,
 * options becomes fees, uiState becomes existingTrip, title becomes discountText, place becomes
 * startLocation, isLoading becomes showCarLocation and isLoaded becomes showGuestReviews. Renaming
 * either side must keep this pairing. The State and MutableState fields are passed as holders, not
 * as their values, so invoke itself reads none of them.
 */
internal class CheckoutTabsContent(private val sheetState: SheetState, private val bottomSheetContent: MutableState<BottomSheetContent?>, private val bookingTimes: State<BookingTimes?>, private val dialogTemplate: State<GADialogTemplate?>, private val totals: TripStatementTotals, private val paymentCards: List<UserPaymentCard>, private val options: List<ProtectionPlanModel>, private val uiState: CheckoutViewModel.SelectedProtectionPlan?, private val car: Car, private val title: String, private val carDetails: State<CarDetailsModel?>, private val place: State<Place?>, private val distance: State<Float?>, private val isLoading: State<Boolean?>, private val policyRule: PolicyRule, private val tripUse: TripUse, private val receiptModel: CheckoutReceiptModel?, private val user: State<User?>, private val availabilityCalendar: AvailabilityCalendarModel, private val events: CheckoutEvents, private val isLoaded: State<Boolean?>, private val onClose: () -> Unit) : @Composable (PaddingValues) -> Unit {
    /**
     * The PaddingValues argument is never used, so no inset from the caller reaches
     * CheckoutContent.
     */
    @Composable
    override fun invoke(p0: PaddingValues) {
        // Each constructor field is passed to CheckoutContent in order.
        CheckoutContent(
            state = sheetState,
            sheetContent = bottomSheetContent,
            bookingTimes = bookingTimes,
            tripQuoteError = dialogTemplate,
            totals = totals,
            cards = paymentCards,
            fees = options,
            existingTrip = uiState,
            car = car,
            discountText = title,
            carDetailsModel = carDetails,
            startLocation = place,
            distance = distance,
            showCarLocation = isLoading,
            policy = policyRule,
            tripUse = tripUse,
            receipt = receiptModel,
            user = user,
            availability = availabilityCalendar,
            checkoutEvents = events,
            showGuestReviews = isLoaded,
            onNavigationIconClick = onClose
        )
    }
}
