/*
 * Holds the paid total and its currency, both as strings, for the trip receipt summary.
 */
package app.receipt.summary

data class TripReceiptSummaryModel(
    val totalAmountPaid: String,
    val totalAmountPaidCurrency: String
)
