/*
 * Holds three values for an inspection screen: the selected tab index, the inspection context and
 * the list of inspections. Each lives in a SavedStateHandle, so it survives process recreation.
 * The keys are InspectionViewActivity's extra constants, so default arguments stored under those
 * keys are what each LiveData first holds. Screens observe the read-only properties and write
 * through the setters.
 */
package app.inspection.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.receipt.ui.activity.InspectionViewActivity

internal class InspectionContextViewModel(
     private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    private val selectedIndexData : MutableLiveData<Int> =
        savedStateHandle.getLiveData<Int>(InspectionViewActivity.EXTRA_SELECTED_TAB_KEY)
    val selectedIndex: LiveData<Int>
        get() = selectedIndexData

    private val inspectionContextData : MutableLiveData<InspectionContext> =
        savedStateHandle.getLiveData<InspectionContext>(InspectionViewActivity.EXTRA_INSPECTION_CONTEXT_KEY)
    val inspectionContext: LiveData<InspectionContext>
        get() = inspectionContextData

    private val inspectionsData : MutableLiveData<List<Inspection>> =
        savedStateHandle.getLiveData<List<Inspection>>(InspectionViewActivity.EXTRA_INSPECTIONS_KEY)
    val inspections: LiveData<List<Inspection>>
        get() = inspectionsData

    fun setSelectedIndex(index: Int) {
        // postValue can be called from any thread, but the value lands on the main thread later,
        // so a read right after this call may still see the old index. The other two setters
        // assign synchronously and must run on the main thread.
        selectedIndexData.postValue(index)
    }

    fun setInspectionContext(inspectionContext: InspectionContext) {
        inspectionContextData.value = inspectionContext
    }

    fun setInspections(inspections: List<Inspection>) {
        inspectionsData.value = inspections
    }

    /**
     * Hands the view model the handle the framework ties to owner; defaultArgs, when given, seed
     * that handle.
     */
    class Factory(owner: SavedStateRegistryOwner, defaultArgs: Bundle? = null) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Unchecked, because this factory returns an InspectionContextViewModel whatever
            // modelClass is requested.
            @Suppress("UNCHECKED_CAST")
            return InspectionContextViewModel(handle) as T
        }
    }

}
