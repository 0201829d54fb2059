package com.raltatia.feature.rebooking.ui

import androidx.compose.runtime.Composable
import logging.AppLogger
import u4.d_2
import u4.i_2
import u4.k_2
import u4.m_2
import u4.s_2

/**
 * The route is the enum constant's name, so it matches what addComposableRoute registers. Renaming
 * a constant renames its route.
 */
fun <T : Enum<T>> k_2.navigateToRoute(route: Enum<T>) {
    this.Q(route.name)
    AppLogger.log("navigate: $route")
}

fun <T : Enum<T>> Enum<T>.navigateToEnum(
    navController: k_2,

    ) {

    navController.navigateToRoute(this)
}

fun <T : Enum<T>> s_2.addComposableRoute(
    route: Enum<T>,
    arguments: List<d_2> = emptyList(),
    deepLinks: List<m_2> = emptyList(),
    content: @Composable (i_2) -> Unit,
) {
    v4.i_2.a(
        this,
        route.name,
        arguments,
        deepLinks,
        content,
    )
}
