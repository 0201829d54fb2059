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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import n0.n
import app.taltanix.MenuItemType
import w0.c

/**
 * Top bar with a back button and a help dropdown. Each menu entry only passes its MenuItemType to
 * helpBtnClicked; the caller decides what to do with it.
 */
@Composable
fun TopAppBarHelpMenu(
    helpBtnClicked: (MenuItemType) -> Unit,
    onBackBtnClicked: () -> Unit,
    showContactGetaround: Boolean = false,
) {
    // Whether the help dropdown menu is open
    val isMenuItemExpanded = remember { mutableStateOf(false) }
    TopAppBar(
        backgroundColor = Color.i,
        title = {
            Text(
                text = TopAppBarRebookingComposables.switchCarsTitle,
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBackBtnClicked,
            ) {
                Icon(
                    contentDescription = TopAppBarRebookingComposables.backButtonIconAlt,
                    painter = painterResource(id = drawable.icon_ic_back_24)
                )
            }
        },
        actions = {
            c(
                onClick = { isMenuItemExpanded.value = !isMenuItemExpanded.value },
            ) {
                Icon(
                    painter = painterResource(id = drawable.icon_ic_vertical_kebab_meatball_24),
                    contentDescription = TopAppBarRebookingComposables.helpButtonLabel,
                )
            }
            DropdownMenu(
                modifier = Modifier
                    .n(),
                expanded = isMenuItemExpanded.value,
                onDismissRequest = {
                    isMenuItemExpanded.value = false
                }
            ) {
                DropdownMenuItem(
                    onClick = {
                        helpBtnClicked.invoke(MenuItemType.HELP_CENTER)
                    }) {
                    Text(TopAppBarRebookingComposables.helpCenterMenuText)
                }
                Divider(
                    color = Color.d,
                    thickness = 1.dp,
                    startIndent = 8.dp,
                )
                // The flag only changes which type the support entry reports, CONTACT_GETAROUND or
                // CALL_GETAROUND. Both branches show the same label, so the user sees the same
                // entry either way. The default of false reports CALL_GETAROUND.
                if (showContactGetaround) {
                    DropdownMenuItem(
                        onClick = {
                            helpBtnClicked.invoke(
                                MenuItemType.CONTACT_GETAROUND
                            )
                        },
                    ) {
                        Text(
                            TopAppBarRebookingComposables.getaroundSupportMenuText,
                        )
                    }
                    Divider(
                        color = Color.d,
                        thickness = 1.dp,
                        startIndent = 8.dp,
                    )
                } else {
                    DropdownMenuItem(
                        onClick = {
                            helpBtnClicked.invoke(
                                MenuItemType.CALL_GETAROUND
                            )
                        }
                    ) {
                        Text(
                            TopAppBarRebookingComposables.getaroundSupportMenuText,
                        )
                    }
                    Divider(
                        color = Color.d,
                        thickness = 1.dp,
                        startIndent = 8.dp,
                    )
                }
                // Entries run help center, support, message owner, call owner, with a divider
                // between each pair and none after the last.
                DropdownMenuItem(
                    onClick = {
                        helpBtnClicked.invoke(
                            MenuItemType.MESSAGE_OWNER
                        )
                    },
                ) {
                    Text(
                        TopAppBarRebookingComposables.hostMenuText,
                    )
                }
                Divider(
                    color = Color.d,
                    thickness = 1.dp,
                    startIndent = 8.dp,
                )
                DropdownMenuItem(
                    onClick = {
                        helpBtnClicked.invoke(
                            MenuItemType.CALL_OWNER
                        )
                    },
                ) {
                    Text(
                        TopAppBarRebookingComposables.callHostMenuText,
                    )
                }
            }
        }
    )
}

/**
 * Same back button as TopAppBarHelpMenu but a different title and no actions.
 */
@Composable
fun TopAppBarNoMenu(
    onBackBtnClicked: () -> Unit,
) {
    TopAppBar(
        backgroundColor = Color.i,
        title = {
            Text(
                text = TopAppBarRebookingComposables.pickUpIssueTitle,
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBackBtnClicked,
            ) {
                Icon(
                    contentDescription = TopAppBarRebookingComposables.backButtonIcon,
                    painter = painterResource(id = drawable.icon_ic_back_24)
                )
            }
        },
    )
}
