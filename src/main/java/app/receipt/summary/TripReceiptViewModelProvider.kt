/*
 * Resolves the FragmentActivity behind a wrapped Context and gets the activity-scoped
 * TripReceiptSummaryViewModel from it, so callers using the same activity share one instance.
 */
package app.receipt.summary

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity

internal class TripReceiptViewModelProvider(
    val context: Context
) {
    /**
     * The cast runs on first access and expects the context to be a ContextWrapper whose base
     * context is the activity itself.
     */
    val activity: FragmentActivity by lazy {
        try {
            (context as ContextWrapper).baseContext as FragmentActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity")
        }
    }

    val viewModel: TripReceiptSummaryViewModel by activity.viewModels()
}
