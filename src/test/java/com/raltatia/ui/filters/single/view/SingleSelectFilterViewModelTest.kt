package com.raltatia.ui.filters.single.view

import android.app.Application
import app.search.filter2.Filter
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The earnings car filter: the screen opens on the car handed in as selected, a tap
 * moves the single selection (tapping it again keeps it), applying hands back the chosen car,
 * and clearing goes back to "all cars", which applies as no car.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleSelectFilterViewModelTest {
    /** No analytics events are given, so the manager is never called: allocated without its graph. */
    private fun analytics(): AnalyticsManager {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, AnalyticsManager::class.java) as AnalyticsManager
    }

    private fun viewModel(selected: Int) = SingleSelectFilterViewModel(
        analytics(),
        listOf("Civic", "Model 3", "Golf").mapIndexed { i, name -> Filter("car$i", name, "", selected = i == selected) },
        null, null, AnalyticsProperty.values().first(),
    )

    private fun SingleSelectFilterViewModel.selectedIds() = filtersLiveData.value!!.filter { it.selected }.map { it.id }

    @Test
    fun aTappedCarIsTheOnlySelectionAndIsHandedBackOnApply() {
        val vm = viewModel(selected = 1)
        assertEquals(listOf("car1"), vm.selectedIds())
        assertFalse(vm.allFiltersSelectedLiveData.value == true)

        vm.selectFilter(2)
        vm.selectFilter(2)
        assertEquals(listOf("car2"), vm.selectedIds())
        assertFalse(vm.allFiltersSelectedLiveData.value!!)

        vm.applySelection()
        assertEquals("car2", vm.selectedFilterEvent.value!!.id)
    }

    @Test
    fun clearingGoesBackToAllCarsWhichAppliesAsNoCar() {
        val vm = viewModel(selected = -1)
        assertTrue(vm.allFiltersSelectedLiveData.value!!)

        vm.selectFilter(0)
        vm.clearSelection()
        assertEquals(emptyList<String>(), vm.selectedIds())
        assertTrue(vm.allFiltersSelectedLiveData.value!!)

        vm.applySelection()
        assertNull(vm.selectedFilterEvent.value)
    }
}
