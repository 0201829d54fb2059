package com.raltatia.composable.ui.components.search

import androidx.compose.runtime.Composable
import app.theme.primary
import app.theme.white
import com.raltatia.android.R
import com.raltatia.feature.search.RideshareIcons
import rideshare.ui.PillDropdownButton

/** The pill that switches search between personal and rideshare cars; filled while rideshare is on. */
@Composable
fun RideshareButton(selected: Boolean, onClick: () -> Unit) {
    PillDropdownButton(
        containerColor = if (selected) primary else white,
        textColor = if (selected) white else primary,
        textRes = if (selected) R.string.search_rideshare_selected else R.string.search_personal_selected,
        iconRes = if (selected) RideshareIcons.UBER else RideshareIcons.PERSONAL,
        onClick = onClick,
    )
}
