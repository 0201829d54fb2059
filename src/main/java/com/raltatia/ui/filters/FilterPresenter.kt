/*
 * Keeps the full filter list and a search-narrowed list for display, stores selection on the
 * shared FilterValue objects, and tells the FilterView which rows to redraw. Both lists hold the
 * same objects, so selecting a row in the display list also selects it in allFilters, and the
 * selection survives a new search. Two maps route a saved comma-separated selection by value to
 * its full and displayed positions.
 */
package com.raltatia.ui.filters

class FilterPresenter(private val allFilters: List<FilterValue>, private val view: FilterView) {

    /**
     * Starts as every filter in allFilters order, and the adapter reads it by position.
     */
    val displayFilters = ArrayList<FilterValue>()

    // Map a filter's value to its index in allFilters and in displayFilters respectively.
    private val indexByValue = HashMap<String, Int>()
    private val displayIndexByValue = HashMap<String, Int>()

    /**
     * No search has run yet, so display and full indices match; a duplicated value keeps its last
     * index.
     */
    init {
        allFilters.forEachIndexed { i, filter ->
            displayFilters.add(filter)
            indexByValue[filter.value] = i
            displayIndexByValue[filter.value] = i
        }
    }

    fun applySearch(filter: String?) {
        displayFilters.clear()

        // No point in running the search when there's nothing to search for
        if (filter.isNullOrEmpty()) {
            displayFilters.addAll(allFilters)
        }
        else {
            // Matching is a case-insensitive substring test on the name, e.g. "ar" matches both
            // "Cars" and "BAR".
            val normalizedFilter: String = filter.lowercase()
            for (value: FilterValue in allFilters) {
                val normalizedValue: String = value.name.lowercase()
                if (normalizedValue.contains(normalizedFilter)) {
                    displayFilters.add(value)
                }
            }
        }

        view.onFiltersChanged()

        displayIndexByValue.clear()
        // Rebuilt after each search so restoreSelection can map a value to its current row; values
        // filtered out get no entry.
        displayFilters.forEachIndexed { i, filter -> displayIndexByValue[filter.value] = i }
    }

    fun getSelectedNames(): String? {
        val selectedNames: StringBuilder = StringBuilder()
        for (value: FilterValue in allFilters) {
            if (value.isSelected) {
                if (selectedNames.isNotEmpty()) {
                    selectedNames.append(", ")
                }
                selectedNames.append(value.name)
            }
        }
        // Returns null, not an empty string, when nothing is selected; unlike the names, values
        // are joined with a bare "," so restoreSelection can split them again.
        return if (selectedNames.isEmpty()) null else selectedNames.toString()
    }

    fun getSelectedValues(): String? {
        val selectedValues: StringBuilder = StringBuilder()
        for (value: FilterValue in allFilters) {
            if (value.isSelected) {
                if (selectedValues.isNotEmpty()) {
                    selectedValues.append(",")
                }
                selectedValues.append(value.value)
            }
        }
        return if (selectedValues.isEmpty()) null else selectedValues.toString()
    }

    fun setFilterSelected(displayIndex: Int, isSelected: Boolean) {
        val selectedFilter: FilterValue = displayFilters[displayIndex]
        selectedFilter.isSelected = isSelected
        view.onItemChanged(displayIndex)

        // Recomputed from the full list, so selected filters hidden by the search still count.
        val noneSelected = noneSelected()
        view.updateAllFiltersState(noneSelected)
    }

    private fun noneSelected(): Boolean {
        return allFilters.all { !it.isSelected }
    }

    fun restoreSelection(selection: String?) {
        if (selection == null) {
            view.updateAllFiltersState(true)
            return
        }

        var atLeastOneSelected = false

        // Unknown values are skipped, e.g. "a,x" with only "a" known selects "a" and turns the
        // all-filters state off; if nothing matches, it stays on.
        selection.split(",").forEach { value ->
            val index = indexByValue[value]
            if (index != null) {
                allFilters[index].isSelected = true
                displayIndexByValue[value]?.let { view.onItemChanged(it) }

                atLeastOneSelected = true
            }
        }

        view.updateAllFiltersState(!atLeastOneSelected)
    }

    fun clearSelection() {
        displayFilters.forEachIndexed { index, filter ->
            if (filter.isSelected) {
                filter.isSelected = false
                view.onItemChanged(index)
            }
        }
        allFilters.forEach { it.isSelected = false }

        view.updateAllFiltersState(true)
    }
}
