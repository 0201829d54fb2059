/*
 * Holds every dependency of EndTripViewModel and passes them unchanged to a new view model
 * whenever the provider asks, so the view model can take constructor arguments instead of a
 * no-argument constructor.
 */
package trip.endtrip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.keys.AppConfig
import app.analytics2.BleTripAnalytics
import app.analytics2.InspectionAnalytics
import app.carkey.CarKeyStrategyFactory
import app.inspection2.EndTripData
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.ui.trip.end.view.ChecklistProvider
import com.raltatia.util.Clock
import endtrip.EndTripUseCase
import support.ujet.CustomerSupportManager

class EndTripViewModelFactory(
    private val endTripUseCase: EndTripUseCase,
    private val carKeyStrategyFactory: CarKeyStrategyFactory,
    private val endTripChecklist: ChecklistProvider,
    private val instrumentation: BleTripAnalytics,
    private val clock: Clock,
    private val inspectionInstrumentation: InspectionAnalytics,
    private val tripInspectionManager: InspectionRepository,
    private val customerSupportManager: CustomerSupportManager,
    private val endTripData: EndTripData,
    private val isBLEServiceRefactorEnabled: Boolean,
    private val configs: AppConfig
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is never read: each call builds a fresh EndTripViewModel over this factory's
     * shared endTripData and services, then casts it to T unchecked, so the factory suits only
     * requests for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EndTripViewModel(
            endTripUseCase,
            carKeyStrategyFactory,
            endTripChecklist,
            instrumentation,
            clock,
            inspectionInstrumentation,
            tripInspectionManager,
            customerSupportManager,
            endTripData,
            isBLEServiceRefactorEnabled,
            configs
        ) as T
    }
}
