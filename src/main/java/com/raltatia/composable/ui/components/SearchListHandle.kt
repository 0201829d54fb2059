/*
 * One full-width row with centred arrangement holds a single image from DrawableIds.sheetHandle,
 * with 8dp of padding above and below.
 */
package com.raltatia.composable.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.carcard.DrawableIds

/** The handle drawn centred at the top of the search results list. */
@Composable
fun SearchListHandle() {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center) {
        // A null content description keeps the image out of accessibility announcements, as a
        // decorative element.
        Image(painter = painterResource(DrawableIds.sheetHandle), contentDescription = null)
    }
}
