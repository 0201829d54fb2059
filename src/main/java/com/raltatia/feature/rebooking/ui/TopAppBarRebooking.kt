/*
 * Builds two white top app bars for the rebooking screens, taking titles, icons and menu labels
 * from TopAppBarRebookingComposables. TopAppBarHelpMenu pairs a back button with a help button
 * that opens a dropdown of four support entries. Each entry only reports a MenuItemType through
 * helpBtnClicked and leaves the action to the caller. TopAppBarNoMenu shows just a title and a
 * back button, and both bars pass back presses straight to onBackBtnClicked.
 */
package com.raltatia.feature.rebooking.ui

import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.TextButton
import app.taltanix.MenuItemType

/**
 * The caller learns which entry was chosen through helpBtnClicked. The menu's open state is
 * remembered here rather than passed in, so it survives recomposition but resets when this
 * composable leaves composition.
 */
@Composable
fun TopAppBarHelpMenu(
    helpBtnClicked: (MenuItemType) -> Unit,
    onBackBtnClicked: () -> Unit,
    showContactGetaround: Boolean = false,
) {
    // Whether the help dropdown menu is open
    val isMenuItemExpanded = remember { mutableStateOf(false) }
    // Only the help button toggle and onDismissRequest change isMenuItemExpanded, so choosing an
    // entry does not by itself change the open state.
    TopAppBar(
        backgroundColor = Color.White,
        title = TopAppBarRebookingComposables.switchCarsTitle,
        navigationIcon = {
            IconButton(
                onClick = onBackBtnClicked,
                content = TopAppBarRebookingComposables.backButtonIconAlt,
            )
        },
        actions = {
            TextButton(
                onClick = { isMenuItemExpanded.value = !isMenuItemExpanded.value },
                content = TopAppBarRebookingComposables.helpButtonLabel,
            )
            DropdownMenu(
                modifier = Modifier
                    .wrapContentSize(),
                expanded = isMenuItemExpanded.value,
                onDismissRequest = {
                    isMenuItemExpanded.value = false
                }
            ) {
                // Entries run top to bottom as help center, the flag-chosen support entry, message
                // owner, then call owner. A divider sits between each pair, with none after the
                // last.
                DropdownMenuItem(
                    onClick = {
                        helpBtnClicked.invoke(MenuItemType.HELP_CENTER)
                    },
                    content = TopAppBarRebookingComposables.helpCenterMenuItem,
                )
                // Every divider here shares one style: a 1 dp light gray line indented 8 dp from
                // the start.
                Divider(
                    color = Color.LightGray,
                    thickness = 1.dp,
                    startIndent = 8.dp,
                )
                // The flag only changes which type the support entry reports, CONTACT_GETAROUND or
                // CALL_GETAROUND. The default of false reports CALL_GETAROUND.
                if (showContactGetaround) {
                    DropdownMenuItem(
                        onClick = {
                            helpBtnClicked.invoke(
                                MenuItemType.CONTACT_GETAROUND
                            )
                        },
                        content = TopAppBarRebookingComposables.contactGetaroundMenuItem,
                )
                    Divider(
                        color = Color.LightGray,
                        thickness = 1.dp,
                        startIndent = 8.dp,
                    )
                } else {
                    DropdownMenuItem(
                        onClick = {
                            helpBtnClicked.invoke(
                                MenuItemType.CALL_GETAROUND
                            )
                        },
                        content = TopAppBarRebookingComposables.callGetaroundMenuItem,
                )
                    Divider(
                        color = Color.LightGray,
                        thickness = 1.dp,
                        startIndent = 8.dp,
                    )
                }
                // Reports MESSAGE_OWNER whatever messageHostMenuItem draws, so callers branch on
                // the enum value, not on the label text.
                DropdownMenuItem(
                    onClick = {
                        helpBtnClicked.invoke(
                            MenuItemType.MESSAGE_OWNER
                        )
                    },
                        content = TopAppBarRebookingComposables.messageHostMenuItem,
                )
                Divider(
                    color = Color.LightGray,
                    thickness = 1.dp,
                    startIndent = 8.dp,
                )
                // This is the last entry, so no divider follows it.
                DropdownMenuItem(
                    onClick = {
                        helpBtnClicked.invoke(
                            MenuItemType.CALL_OWNER
                        )
                    },
                        content = TopAppBarRebookingComposables.callOwnerMenuItem,
                )
            }
        }
    )
}

/**
 * This variant has no actions and is titled by pickUpIssueTitle. It draws backButtonIcon, whereas
 * the help bar draws backButtonIconAlt.
 */
@Composable
fun TopAppBarNoMenu(
    onBackBtnClicked: () -> Unit,
) {
    TopAppBar(
        backgroundColor = Color.White,
        title = TopAppBarRebookingComposables.pickUpIssueTitle,
        navigationIcon = {
            IconButton(
                onClick = onBackBtnClicked,
                content = TopAppBarRebookingComposables.backButtonIcon,
            )
        },
    )
}
