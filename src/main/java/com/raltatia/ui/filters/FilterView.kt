/*
 * Callbacks the presenter uses to make the screen redraw.
 */
package com.raltatia.ui.filters

interface FilterView {

    fun onFiltersChanged()

    fun onItemChanged(itemPosition: Int)

    fun updateAllFiltersState(isAllSelected: Boolean)
}
