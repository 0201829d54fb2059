/*
 * Gives the earnings screen's view model the application, analytics manager, statements, starting
 * position and cars the factory was built with; create ignores the requested class and always
 * builds that one model.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementResponse
import com.raltatia.core.analytics.AnalyticsManager

/** Builds [OwnerEarningsViewModel] for the earnings detail screen. */
class OwnerEarningsViewModelFactory(
    private val application: Application,
    private val analyticsManager: AnalyticsManager,
    private val statements: List<MonthlyStatementResponse>,
    private val startingPosition: Int,
    private val cars: List<SmallCar>
) : ViewModelProvider.Factory {
    /**
     * The cast to T is unchecked, so asking for any other ViewModel class fails only where the
     * caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        OwnerEarningsViewModel(application, analyticsManager, statements, startingPosition, cars) as T
}
