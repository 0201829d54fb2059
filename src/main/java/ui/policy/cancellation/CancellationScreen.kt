/*
 * Builds a scrollable cancellation-policy page inside a Scaffold whose white top bar shows the
 * policy title and a back arrow that calls onBack. CancellationScreen supplies the bar and fills
 * the content slot with CancellationPolicyContent. That content stacks a title, a heading and four
 * icon-and-text rows, each drawn by CancellationPolicyItem. Texts are resolved from string
 * resources during composition, and icons come from drawable ids.
 */
package ui.policy.cancellation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.autocomplete.bodyLarge
import app.autocomplete.bodyLargeBold
import app.autocomplete.titleNormal
import app.carcard.DrawableIds
import app.carcard.IconResources
import ui.theme.Dimens
import ui.theme.Typography

/**
 * onBack defaults to a no-op, so a caller that leaves it out gets a back button that does nothing
 * when tapped.
 */
@Composable
fun CancellationScreen(
    onBack: () -> Unit = {}
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(IconResources.cancellationTitle)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                backgroundColor = Color.White
            )
        },
        content = { padding ->
            CancellationPolicyContent()
        }
    )
}

@Composable
fun CancellationPolicyContent() {
    // Padding comes before verticalScroll, so the screen inset surrounds the scrolling area
    // instead of scrolling away with the content.
    Column(
        modifier = Modifier
            .padding(Dimens.screenPadding)
            .verticalScroll(rememberScrollState())
    ) {
        // The same title resource that the top bar shows is repeated here as the page's own
        // heading.
        titleNormal(text = IconResources.cancellationTitle)

        Spacer(modifier = Modifier.height(Dimens.contentPadding))

        Text(
            text = stringResource(IconResources.cancellationHeading),
            lineHeight = 22.sp,
            style = Typography.titleMedium
        )

        // A fixed 23.dp gap, not taken from Dimens, separates the heading from the list of policy
        // rows.
        Spacer(modifier = Modifier.height(23.dp))

        CancellationPolicyItem(DrawableIds.firstItemIcon, stringResource(IconResources.firstItemTitle), stringResource(IconResources.firstItemSubtitle))
        CancellationPolicyItem(DrawableIds.secondItemIcon, stringResource(IconResources.secondItemTitle), stringResource(IconResources.secondItemSubtitle))
        CancellationPolicyItem(DrawableIds.thirdItemIcon, stringResource(IconResources.thirdItemTitle), stringResource(IconResources.thirdItemSubtitle))
        // The fourth row reuses the first row's icon and pairs it with its own title and subtitle.
        CancellationPolicyItem(DrawableIds.firstItemIcon, stringResource(IconResources.fourthItemTitle), stringResource(IconResources.fourthItemSubtitle))
    }
}

/**
 * Each row gets 10.dp of vertical padding, so two consecutive rows sit 20.dp apart, and the title
 * and subtitle are stacked 4.dp apart.
 */
@Composable
fun CancellationPolicyItem(iconRes: Int, title: String, subtitle: String) {
    Row(modifier = Modifier.padding(vertical = 10.dp)) {
        // The empty content description leaves the icon unlabelled; the title text beside it
        // carries the row's meaning.
        Image(painter = painterResource(iconRes), contentDescription = "")
        Spacer(modifier = Modifier.width(14.dp))
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            bodyLargeBold(text = title)
            bodyLarge(text = subtitle)
        }
    }
}
