/*
 * Defines a closed set of navigation destinations, each a data class carrying only the URL, car or
 * title string resource that its screen needs.
 */
package app.navigation2

import androidx.annotation.StringRes
import com.raltatia.api_getaround.model.Car

sealed class NavigationTarget {
    data class AuthorizedWebView(val url: String, @StringRes val titleId: Int) : NavigationTarget()
    data class Claims(val url: String) : NavigationTarget()
    data class InspectionList(val car: Car) : NavigationTarget()
    data class Manage(val url: String) : NavigationTarget()
    data class Calendar(val car: Car) : NavigationTarget()
    data class Inspection(val car: Car) : NavigationTarget()
}
