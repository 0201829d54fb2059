/*
 * Draws the help screen. HelpScreen collects the view model's item list as Compose State and wraps
 * the content in a Scaffold whose top bar back icon calls onBackClick. Row taps go back to
 * model.onItemClick, which decides what happens next. HelpScreenContent lays out a scrolling
 * column with the logo first, then one row and divider per item, then a version footer.
 * HelpScreenRow draws an item's icon, its title and a trailing chevron.
 */
package com.raltatia.help

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.raltatia.android.BuildConfig
import com.raltatia.android.R
import ui.text.ResourceText
import app.theme.BrandColors
import ui.theme.Dimens

@Composable
internal fun HelpScreen(
    model: HelpViewModel = viewModel(),
    onBackClick: () -> Unit
) {
    // collectAsState recomposes the screen whenever model.items emits, and the first frame uses
    // its current value.
    val items = model.items.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings_menu_help)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            painterResource(R.drawable.ic_arrow_back),
                            contentDescription = "Back"
                        )
                    }
                },
                backgroundColor = Color.White
            )
        }
    ) { paddingValues ->
        HelpScreenContent(paddingValues, items) { item -> model.onItemClick(item) }
    }
}

@Composable
fun HelpScreenContent(
    paddingValues: PaddingValues,
    items: State<List<HelpItemType>>,
    onItemClick: (HelpItemType) -> Unit
) {
    // The Scaffold's paddingValues keep the list clear of the top bar.
    LazyColumn(
        modifier = Modifier.padding(paddingValues),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Image(
                painter = painterResource(R.drawable.ic_gs_logo),
                contentDescription = "Northwind",
                modifier = Modifier
                    .padding(top = 32.dp, bottom = 32.dp)
            )
        }
        // Every item gets a row followed by a divider, so the last item also has one above the
        // footer. With three items the order is logo, then row and divider three times, then the
        // footer.
        items(items.value) { item ->
            HelpScreenRow(item) { onItemClick(item) }
            // The divider is inset by the screen padding on both sides instead of spanning the
            // full width.
            Divider(
                modifier = Modifier.padding(horizontal = Dimens.screenPadding),
                color = BrandColors.colorA,
                thickness = 1.dp
            )
        }
        item {
            Column(
                modifier = Modifier
                    .padding(top = 48.dp)
                    .padding(horizontal = Dimens.screenPadding)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.screen_help_version), style = MaterialTheme.typography.caption)
                // The version name comes from the build configuration, so it matches the installed
                // build.
                Text(BuildConfig.VERSION_NAME, style = MaterialTheme.typography.caption)
            }
        }
    }
}

@Composable
fun HelpScreenRow(item: HelpItemType, onClick: () -> Unit) {
    // clickable comes before padding, so taps on the padded area also trigger onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = Dimens.screenPadding, end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // iconId and titleId are resource IDs that the item supplies.
        Image(painter = painterResource(item.iconId), contentDescription = "icon")
        ResourceText(
            item.titleId,
            modifier = Modifier
                .padding(vertical = 16.dp)
                .padding(start = 12.dp)
        )
        // A weighted spacer fills the remaining width and pushes the chevron to the far end.
        Spacer(modifier = Modifier.weight(1.0f))
        Image(painter = painterResource(R.drawable.ic_chevron_right), contentDescription = "chevron")
    }
}
