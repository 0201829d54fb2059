/*
 * Builds EarningsCarFilterViewModel with the application, session manager and analytics manager
 * that this factory holds.
 */
package app.earnings.carfilter

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.raltatia.core.analytics.AnalyticsManager
import app.di2.SessionManager

class EarningsCarFilterViewModelFactory(
    private val application: Application,
    private val getaroundConnector: SessionManager,
    private val analyticsManager: AnalyticsManager
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: whatever modelClass asks for, an EarningsCarFilterViewModel is
     * returned.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EarningsCarFilterViewModel(application,
            getaroundConnector,
            analyticsManager) as T
    }
}
