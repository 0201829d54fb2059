package com.raltatia.composable.ui.screens.search

/**
 * The kind of search the user picked, by the names the view model reports (searchTypeOf).
 */
enum class SearchType {
    CARSHARE,
    RIDESHARE,
}
