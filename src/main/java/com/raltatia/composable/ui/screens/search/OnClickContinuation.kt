package com.raltatia.composable.ui.screens.search

/**
 * Handles a click on the search screen according to its [SearchViewModel.ClickType].
 */
internal class OnClickContinuation(
    private val clickType: SearchViewModel.ClickType,
    private val model: SearchViewModel
) {
    /**
     * Click types without a branch here fall through to the empty else and do nothing.
     */
    suspend operator fun invoke() {
        when (clickType) {
            SearchViewModel.ClickType.RESET_FILTERS -> model.onFilterResetClick()
            SearchViewModel.ClickType.VIEW_MARKETS -> model.showMarkets()
            SearchViewModel.ClickType.VIEW_MAP -> model.loadingFlow.emit(false)
            SearchViewModel.ClickType.MAP_LIST_PILL -> {
                // Emits the inverse of the current loading value, so each pill click flips it.
                model.loadingFlow.emit(!model.loadingFlow.value)
                // Re-emit the current search center without animation
                model.searchClickFlow.emit(
                    model.searchState.value?.copy(animate = false)
                )
            }
            else -> {
            }
        }
    }
}
