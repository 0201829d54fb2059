/*
 * Lets the user pick car make codes for a search filter in a bottom sheet, with a text box that
 * narrows the list and an "All" row that stands for an empty selection. CarMakeView draws the
 * header, the search field, the "All" row and a lazy list of CarMakeItem rows, each a label plus a
 * checkbox. The selection comes in through a State holding the current list and is copied into a
 * local mutable list on every recomposition. Row toggles edit that copy and report it back through
 * onMakeSelected, while remembered local state tracks the search text, the "All" flag and each
 * row's checked flag.
 */
package app.search.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple as rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.autocomplete.bodyNormal
import app.carcard.DrawableIds
import com.raltatia.android.R
import app.theme.BrandColors
import app.theme.checkboxColors
import app.theme.Icons
import app.theme.cursorColor
import com.raltatia.android.R as SearchR
import logging.AppLogger
import ui.theme.Dimens
import ui.theme.Typography

/**
 * A stateless row: the caller owns checked and must feed the new value back for the checkbox to
 * change. Tapping anywhere on the row reports the inverse of checked, so with checked = false a
 * tap sends true.
 */
@Composable
fun CarMakeItem(text: String, checked: Boolean = false, onCheckedChange: (Boolean) -> Unit) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(),
            ) {
                onCheckedChange(!checked)
            }
            .padding(start = Dimens.screenPadding, end = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        bodyNormal(text)
        // The checkbox sends its own toggle to the same callback, so tapping the row or the
        // checkbox gives the same value.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = checkboxColors,
        )
    }

}

/**
 * Reads selectedMake but never writes it; every change goes out through onMakeSelected, where an
 * empty list means all makes.
 */
@Composable
fun CarMakeView(
    selectedMake: State<List<String>>,
    onMakeSelected: (List<String>) -> Unit,
    onCloseClicked: () -> Unit,
) {
    AppLogger.tag("SearchRPM").log("CarMakeView($selectedMake.value)")
    // Rebuilt from selectedMake.value on every recomposition, so edits made below last only until
    // the next recomposition unless the caller pushes them back into selectedMake.
    val selectedMakes = selectedMake.value.toMutableList()

    val context = LocalContext.current
    // The codes come from a string array resource and serve both as the visible labels and as the
    // lazy list keys, so each code must be unique.
    val make = context.resources.getStringArray(R.array.make_codes)

    val searchText = remember { mutableStateOf(TextFieldValue()) }
    // Computed only on the first composition; after that it changes only through the row callbacks
    // below, not when selectedMake changes.
    val isAllSelected = remember { mutableStateOf(selectedMakes.isEmpty()) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BottomSheetHeader(
            title = stringResource(SearchR.string.make),
            leadingIcon = DrawableIds.makeIcon,
            onLeadingClick = onCloseClicked,
        )


        Surface(
            color = BrandColors.colorH
        ) {

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    modifier = Modifier
                        .padding(horizontal = Dimens.screenPadding, vertical = 15.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icons.iconSearch()
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The field is given a plain String, and each edit is wrapped in a new
                        // TextFieldValue, so only the text part of searchText is used.
                        BasicTextField(
                            modifier = Modifier
                                .fillMaxWidth(),
                            value = searchText.value.text,
                            textStyle = Typography.labelLarge,
                            keyboardOptions = KeyboardOptions(autoCorrect = true),
                            keyboardActions = KeyboardActions.Default,
                            onValueChange = { searchText.value = TextFieldValue(it) },
                            singleLine = true,
                            maxLines = 1,
                            cursorBrush = SolidColor(cursorColor),

                        )
                        // The placeholder is drawn in the same Box, on top of the field's start,
                        // and only while the query is empty.
                        if (searchText.value.text.isEmpty()) {
                            Text(
                                modifier = Modifier.padding(start = 1.dp),
                                text = stringResource(SearchR.string.Search),
                                style = TextStyle(color = BrandColors.colorC)
                            )
                        }
                    }

                }
                Divider(color = BrandColors.colorE, thickness = Dimens.hairlineWidth)

                // All
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Checking "All" clears the selection and reports an empty list. Unchecking it
                    // only flips the flag and makes no callback.
                    CarMakeItem(
                        text = stringResource(SearchR.string.All),
                        checked = isAllSelected.value,
                        onCheckedChange = {
                            if (it) {
                                onMakeSelected(emptyList())
                                selectedMakes.clear()
                            }
                            isAllSelected.value = it
                        })

                    Divider(
                        modifier = Modifier.padding(start = Dimens.screenPadding),
                        color = BrandColors.colorE,
                        thickness = Dimens.hairlineWidth
                    )
                }


                LazyColumn(
                    modifier = Modifier
                        .padding(bottom = Dimens.contentPadding)
                        .fillMaxWidth(),
                ) {

                    // A case-insensitive substring match, so the full list shows until the user
                    // types because an empty query matches every code. For example, the query "au"
                    // keeps any code containing "AU", "Au" or "au".
                    val searchedList = make.filter {
                        it.contains(searchText.value.text, ignoreCase = true)
                    }
                    // Each row's flag is held in rememberSaveable keyed on selectedMake.value. It
                    // is reset to whether selectedMakes holds the code whenever that value
                    // changes.
                    items(searchedList, key = { it }) { code ->
                        val isItemSelected =
                            rememberSaveable(selectedMake.value) { mutableStateOf(selectedMakes.contains(code)) }
                        // A row shows as unchecked while "All" is on, whatever its own flag holds.
                        CarMakeItem(
                            text = code,
                            checked = isItemSelected.value && !isAllSelected.value,
                            onCheckedChange = {
                                if (it) {
                                    // The list is edited first so that the "All" flag and the
                                    // reported list both reflect this toggle. For example, with
                                    // selection [X], unchecking X leaves an empty list, turns
                                    // "All" on and reports an empty list. The mutable list itself
                                    // is passed to onMakeSelected, not a copy.
                                    selectedMakes.add(code)
                                } else {
                                    selectedMakes.remove(code)
                                }
                                isItemSelected.value = it
                                isAllSelected.value = selectedMakes.isEmpty()
                                onMakeSelected(selectedMakes)
                            })
                        Divider(
                            modifier = Modifier.padding(start = Dimens.screenPadding),
                            color = BrandColors.colorE, thickness = Dimens.hairlineWidth
                        )
                    }

                }
                // A fixed 24 dp gap below the list, inside the surface.
                Spacer(modifier = Modifier.height(24.dp))


            }
        }
    }


}
