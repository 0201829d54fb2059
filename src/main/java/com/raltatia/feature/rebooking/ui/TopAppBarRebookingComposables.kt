package com.raltatia.feature.rebooking.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import c3.t_2
import n0.a1_2
import t1.e2_2
import app.taltanix.MenuItemType

/**
 * Pre-defined composable content for use in a top app bar.
 */

object TopAppBarRebookingComposables {

    /**
     * Titles are literals rather than string resources, so they show the same text in every
     * locale.
     */
    val pickUpIssueTitle: @Composable () -> Unit = { Text("Pick-up Issue") }

    val backButtonIcon: @Composable () -> Unit = { Icon(z0.a_2.a(x0.a_2.b_2.a), "Back button") }

    val switchCarsTitle: @Composable () -> Unit = { Text("Switch cars") }

    /**
     * Draws the same icon and content description as backButtonIcon.
     */
    val backButtonIconAlt: @Composable () -> Unit = { Icon(z0.a_2.a(x0.a_2.b_2.a), "Back button") }

    /**
     * The RowScope receiver means this can only be invoked inside a Row-scoped slot. The label
     * uses the same color and font size calls as the menu items.
     */
    val helpButtonLabel: @Composable RowScope.() -> Unit = {

        Text("HELP",
            color = e2_2.b.a(),
            fontSize = t_2.g(14)
        )
    }

    /**
     * Each menu item lays out icon, spacer, then title in the row. The icon and title both come
     * from one MenuItemType entry, while the content description is a fixed literal.
     */
    val helpCenterMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.HELP_CENTER.iconId), contentDescription = "Go to Drivio Help Center")

        Spacer(a1_2.A(Modifier, c3.h_2.v(8)))
        Text(stringResource(MenuItemType.HELP_CENTER.titleId),
            color = e2_2.b.a(),
            fontSize = t_2.g(14)
        )
    }

    val contactGetaroundMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.CONTACT_GETAROUND.iconId), contentDescription = "Contact Drivio")

        Spacer(a1_2.A(Modifier, c3.h_2.v(8)))
        Text(stringResource(MenuItemType.CONTACT_GETAROUND.titleId),
            color = e2_2.b.a(),
            fontSize = t_2.g(14)
        )
    }

    val callGetaroundMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.CALL_GETAROUND.iconId), contentDescription = "Call Drivio")

        Spacer(a1_2.A(Modifier, c3.h_2.v(8)))
        Text(stringResource(MenuItemType.CALL_GETAROUND.titleId),
            color = e2_2.b.a(),
            fontSize = t_2.g(14)
        )
    }

    val messageHostMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.MESSAGE_OWNER.iconId), contentDescription = "Message Host")

        Spacer(a1_2.A(Modifier, c3.h_2.v(8)))
        Text(stringResource(MenuItemType.MESSAGE_OWNER.titleId),
            color = e2_2.b.a(),
            fontSize = t_2.g(14)
        )
    }

    val callOwnerMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.CALL_OWNER.iconId), contentDescription = "Call Host")

        Spacer(a1_2.A(Modifier, c3.h_2.v(8)))
        Text(stringResource(MenuItemType.CALL_OWNER.titleId),
            color = e2_2.b.a(),
            fontSize = t_2.g(14)
        )
    }
}
