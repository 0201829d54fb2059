/*
 * Holds ready-made composable lambdas for a top app bar: plain titles and a back-arrow icon for
 * the title and navigation slots, and RowScope lambdas for action or menu rows. Each menu item
 * takes its icon and title resource ids from one MenuItemType constant and lays out the icon, an 8
 * dp gap and black 14 sp text. Because the lambdas are fields rather than functions, callers pass
 * them straight into slot parameters without wrapping them.
 */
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.ui.graphics.Color
import app.taltanix.MenuItemType

/**
 * Pre-defined composable content for use in a top app bar.
 */

object TopAppBarRebookingComposables {

    /**
     * The title text is fixed English, while the menu items below read their titles from string
     * resources.
     */
    val pickUpIssueTitle: @Composable () -> Unit = { Text("Pick-up Issue") }

    val backButtonIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Back button") }

    val switchCarsTitle: @Composable () -> Unit = { Text("Switch cars") }

    val backButtonIconAlt: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "Back button") }

    /**
     * The RowScope receiver lets this be passed where row-scoped content is expected; it shows
     * text only, with no icon.
     */
    val helpButtonLabel: @Composable RowScope.() -> Unit = {

        Text("HELP",
            color = Color.Black,
            fontSize = 14.sp
        )
    }

    /**
     * The icon and title are read from HELP_CENTER each time this is composed, so changing that
     * entry's resource ids changes this item; the content description stays a fixed string.
     */
    val helpCenterMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.HELP_CENTER.iconId), contentDescription = "Go to Drivio Help Center")

        Spacer(Modifier.width(8.dp))
        Text(stringResource(MenuItemType.HELP_CENTER.titleId),
            color = Color.Black,
            fontSize = 14.sp
        )
    }

    /**
     * Uses the same icon, gap and text layout as above, with resources taken from its own
     * MenuItemType entry.
     */
    val contactGetaroundMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.CONTACT_GETAROUND.iconId), contentDescription = "Contact Drivio")

        Spacer(Modifier.width(8.dp))
        Text(stringResource(MenuItemType.CONTACT_GETAROUND.titleId),
            color = Color.Black,
            fontSize = 14.sp
        )
    }

    val callGetaroundMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.CALL_GETAROUND.iconId), contentDescription = "Call Drivio")

        Spacer(Modifier.width(8.dp))
        Text(stringResource(MenuItemType.CALL_GETAROUND.titleId),
            color = Color.Black,
            fontSize = 14.sp
        )
    }

    val messageHostMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.MESSAGE_OWNER.iconId), contentDescription = "Message Host")

        Spacer(Modifier.width(8.dp))
        Text(stringResource(MenuItemType.MESSAGE_OWNER.titleId),
            color = Color.Black,
            fontSize = 14.sp
        )
    }

    /**
     * Uses the same layout, with the icon and title supplied by the CALL_OWNER entry.
     */
    val callOwnerMenuItem: @Composable RowScope.() -> Unit = {

        Icon(
            imageVector = ImageVector.vectorResource(id = MenuItemType.CALL_OWNER.iconId), contentDescription = "Call Host")

        Spacer(Modifier.width(8.dp))
        Text(stringResource(MenuItemType.CALL_OWNER.titleId),
            color = Color.Black,
            fontSize = 14.sp
        )
    }
}
