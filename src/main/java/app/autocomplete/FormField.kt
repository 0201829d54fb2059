/*
 * Composable text-field helpers built on Material's OutlinedTextField. formField turns an optional
 * error message into a set of colours, hands them to filledOutlinedTextField, and prints the
 * message underneath. filledOutlinedTextField keeps its own saved focus flag, which only decides
 * the label colour. outlinedTextField stands alone: it takes app theme colours and picks what
 * appears below the field. The functions share no state besides the theme and drawable objects.
 */
package app.autocomplete

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.carcard.DrawableIds
import app.theme.TextFieldColors as AppFieldDefaults
import app.theme.BrandColors
import ui.theme.AppTypography
import app.autocomplete.spacer as verticalSpacer

@Composable
fun formField(value: String = "", error: String? = null, hint: String, onValueChange : (String) -> Unit) {

    // Any non-null error counts, even an empty string, which still gives error colours and an
    // empty line of text below the field.
    val isError = error != null

    // When in error, all three colours become BrandColors.error, so focus no longer changes the
    // border or label colour.
    val focusedTextColor = if (isError) BrandColors.error else BrandColors.accent
    val unfocusedTextColor = if (isError) BrandColors.error else BrandColors.subtle
    val hintTextColor = if (isError) BrandColors.error else BrandColors.hint

    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {
        filledOutlinedTextField(isError, value, focusedTextColor, unfocusedTextColor, hintTextColor, onValueChange, hint)

        if (isError) {
            Text(
                text = error ?: "",
                color = hintTextColor,
                style = AppTypography.label,
                modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 8.dp)
            )
        }
    }

}


/**
 * With the default ImeAction.Next, the keyboard's action key moves focus onward rather than
 * submitting the form.
 */
@Composable
fun outlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    helperText: String = "",
    isError: Boolean = false,
    supportingText: String? = null,
    errorIcon: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        val colors = AppFieldDefaults.outlinedTextFieldColors()

        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = AppTypography.label,
            label = {
                Text(text = label)
            },
            isError = isError,
            trailingIcon = {
                if (isError && errorIcon) {
                    // The icon needs both isError and errorIcon, so a caller can show error
                    // colours without the icon.
                    Image(
                        painter = painterResource(DrawableIds.errorIcon),
                        contentDescription = "error icon"
                    )
                }
            },
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            maxLines = 1,
            shape = RoundedCornerShape(8.dp),
            colors = colors
        )

        if (!isError && helperText.isEmpty()) {
            // Nothing to show below the field: keep a small gap instead
            verticalSpacer(6.dp)
        } else {
            // With isError true and supportingText null, an empty caption is still drawn in the
            // error colour. With isError false and helperText "Optional", "Optional" appears in
            // the subtle colour.
            val supportingMessage = (if (isError) supportingText else helperText) ?: ""

            Text(
                text = supportingMessage,
                color = if (isError) BrandColors.error else BrandColors.subtle,
                maxLines = 1,
                style = AppTypography.caption,
                modifier = Modifier.padding(start = 16.dp, top = 6.dp, bottom = 2.dp)
            )
        }
    }
}

/**
 * The caller supplies the focused and unfocused border colours, while the disabled border is
 * always BrandColors.disabled.
 */
@Composable
fun filledOutlinedTextField(
    isError: Boolean,
    fillValue: String,
    focusedTextColor: Color,
    unfocusedTextColor: Color,
    hintTextColor: Color,
    onValueChange: (String) -> Unit,
    hint: String
) {

    // The flag is written only by onFocusChanged below and read only for the label colour.
    // rememberSaveable lets it survive recreation, such as a configuration change.
    var focused by rememberSaveable { mutableStateOf(false) }

    val colors = TextFieldDefaults.outlinedTextFieldColors(
        backgroundColor = Color.Transparent,
        focusedBorderColor = focusedTextColor,
        unfocusedBorderColor = unfocusedTextColor,
        disabledBorderColor = BrandColors.disabled
    )

    // The padding comes before fillMaxWidth, so the field fills the width left inside the 20dp
    // side insets and sits 24dp below whatever is above it.
    OutlinedTextField(
        value = fillValue,
        onValueChange = onValueChange,
        textStyle = AppTypography.body,
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .padding(top = 24.dp)
            .fillMaxWidth()
            .onFocusChanged { focus ->
            focused = focus.isFocused
        },
        label = { Text(
            text = hint,
            color = if (focused) focusedTextColor else hintTextColor,
            style = AppTypography.label
        ) },
        colors = colors,
        trailingIcon = {
            if (isError) {
                // Unlike outlinedTextField, this icon has no opt-out and appears whenever isError
                // is true.
                Image(
                    painter = painterResource(DrawableIds.errorIcon),
                    contentDescription = "error icon"
                )
            }
        },
        maxLines = 1
    )
}
