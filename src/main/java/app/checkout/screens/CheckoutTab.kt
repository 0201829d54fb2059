package app.checkout.screens

import com.raltatia.android.R

/**
 * titleId holds each tab's string resource id.
 */
enum class CheckoutTab(val titleId: Int) {
    PAYMENT(R.string.tab_name_payment),
    CAR_DETAIL(R.string.tab_name_car_details),
    AVAILABILITY(R.string.tab_name_availability),
}
