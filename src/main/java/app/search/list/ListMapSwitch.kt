/*
 * Draws the list/map switch as a pill button whose title and icon follow isSelected. Both branches
 * share the button and pressed colors, pass onEmptyAction through and keep isHighlighted false.
 * The selected branch also uses selectedSwitchColor and sets shapeSize to 0.dp, while the
 * unselected one leaves shapeSize at the button's default.
 */
package app.search.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import buttons.PillDropdownButton
import com.raltatia.feature.search.SearchIcons
import com.raltatia.feature.search.SearchStrings
import theme.buttonColor
import theme.buttonPressedColor
import theme.selectedSwitchColor

/**
 * onEmptyAction defaults to an empty lambda, so callers that omit it pass a handler that does
 * nothing.
 */
@Composable
public fun ListMapSwitch(
    isSelected: Boolean,
    onEmptyAction: () -> Unit = {}
){
    if (!isSelected){
        PillDropdownButton(
            btnColor = buttonColor,
            btnPressedColor = buttonPressedColor,
            btnTitle = SearchStrings.switchTitleUnselected,
            btnIcon = SearchIcons.switchIconUnselected,
            onEmptyAction = onEmptyAction,
            isHighlighted = false,
            switchColor = buttonColor,
        )
    }else {
        PillDropdownButton(
            btnColor = buttonColor,
            btnPressedColor = buttonPressedColor,
            btnTitle = SearchStrings.switchTitleSelected,
            btnIcon = SearchIcons.switchIconSelected,
            onEmptyAction = onEmptyAction,
            isHighlighted = false,
            switchColor = selectedSwitchColor,
            shapeSize = 0.dp,
        )
    }
}
