/*
 * Uses enum constants as navigation routes: a constant's name is the route string both when a
 * destination is registered and when it is navigated to, so both sides must use the same constant.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.runtime.Composable
import logging.AppLogger
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

fun <T : Enum<T>> NavController.navigateToRoute(route: Enum<T>) {
    this.navigate(route.name)
    // This runs after navigate, so it logs only when navigation did not throw.
    AppLogger.log("navigate: $route")
}

fun <T : Enum<T>> navigateToEnum(
    route: Enum<T>,
    navController: NavController,
    ) {

    navController.navigateToRoute(route)
}

fun <T : Enum<T>> NavGraphBuilder.addComposableRoute(
    route: Enum<T>,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable (NavBackStackEntry) -> Unit,
) {
    composable(
        route.name,
        arguments,
        deepLinks,
    ) { content(it) }
}
