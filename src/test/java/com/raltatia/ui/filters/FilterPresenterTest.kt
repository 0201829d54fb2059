package com.raltatia.ui.filters

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The search filter picker: a search narrows the list by name, a tap selects the row shown
 * at that position, the result goes back as names and codes, and the codes handed back in restore
 * the same selection; unknown codes are skipped and no selection means "all".
 */
class FilterPresenterTest {
    /** The picker screen as the presenter drives it: only the "all" box state is recorded. */
    private class Screen : FilterView {
        var allSelected: Boolean? = null
        override fun onFiltersChanged() {}
        override fun onItemChanged(itemPosition: Int) {}
        override fun updateAllFiltersState(isAllSelected: Boolean) { allSelected = isAllSelected }
    }

    private fun filters() = listOf(FilterValue("Automatic", "AUTO"), FilterValue("Manual", "MANUAL"), FilterValue("Electric", "EV"))

    @Test
    fun aSearchedRowIsSelectedAndReturnedAsNamesAndCodes() {
        val screen = Screen()
        val presenter = FilterPresenter(filters(), screen)

        presenter.applySearch("MAN")
        assertEquals(listOf("Manual"), presenter.displayFilters.map { it.name })
        presenter.setFilterSelected(0, true)
        assertEquals(false, screen.allSelected)

        presenter.applySearch("")
        presenter.setFilterSelected(2, true)
        assertEquals("Manual, Electric", presenter.getSelectedNames())
        assertEquals("MANUAL,EV", presenter.getSelectedValues())

        // Clearing under a search clears the rows it hides too.
        presenter.applySearch("MAN")
        presenter.clearSelection()
        assertNull(presenter.getSelectedValues())
    }

    @Test
    fun returnedCodesRestoreTheSelectionAndUnknownOrNoCodesMeanAll() {
        val screen = Screen()
        val presenter = FilterPresenter(filters(), screen)
        presenter.restoreSelection("MANUAL,EV,GONE")
        assertEquals("MANUAL,EV", presenter.getSelectedValues())
        assertEquals(false, screen.allSelected)

        presenter.clearSelection()
        assertNull(presenter.getSelectedValues())
        assertEquals(true, screen.allSelected)

        val other = Screen()
        FilterPresenter(filters(), other).restoreSelection("GONE")
        assertEquals(true, other.allSelected)
    }
}
