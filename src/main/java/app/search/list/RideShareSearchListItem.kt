/*
 * Renders one search result as a list entry: an asynchronously loaded car photo, a heading row
 * with year, make and model beside a price, and a row with star rating, review count and distance.
 * RideShareSearchListItem passes the same SearchResult to both helper composables. Rating has no
 * container of its own, so its pieces land in whatever layout calls it. A missing rating shows as
 * zero, a missing count is left out, and a missing price shows a fallback string.
 */
package app.search.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.raltatia.feature.search.PickupLocationSearchResIdTwo
import com.raltatia.network.model.SearchResult
import app.theme.Icon as DrawableIcon
import app.theme.secondaryTextColor as SecondaryTextColor
import app.ext.formatValue
import com.raltatia.android.R
import app.autocomplete.detailCaption as CaptionText
import app.autocomplete.titleSmall as HeadingText
import androidx.compose.material.Text as LabelText

@Composable
fun CarPhoto(searchResult: SearchResult) {
    val carPhoto = searchResult.car_photo_v2
    val painter = rememberAsyncImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .data(data = carPhoto)
            .apply(block = fun ImageRequest.Builder.() {
                placeholder(R.drawable.ic_car_placeholder)
                error(R.drawable.ic_car_placeholder)
            }).build()
    )
    // Crop fills the fixed 192dp height across the full width, trimming any part of the photo that
    // doesn't fit that box.
    Image(
        painter = painter,
        contentDescription = "Car photo",
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .height(192.dp)
            .fillMaxWidth(),
        contentScale = ContentScale.Crop
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Rating(searchResult: SearchResult) {
    // A null rating is formatted as 0.0 rather than hidden, so unrated cars still show a number
    // beside the star.
    val stars = StringFormatter.RATING_FORMAT.format(searchResult.stars_rating ?: 0.0f)
    Text(
        text = stars,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
    DrawableIcon(R.drawable.ic_star)
    Spacer(Modifier.width(4.dp))
    // The count is truncated to Int and used both to pick the plural form and as the format
    // argument; a null count emits nothing.
    searchResult.rating_count?.toInt()?.let {
        Text(
            pluralStringResource(
                PickupLocationSearchResIdTwo.value,
                it,
                it
            ),
            color = SecondaryTextColor,
            fontSize = 13.sp,
        )
    }
}

@Composable
fun RideShareSearchListItem(
    searchResult: SearchResult,
    withSubtotal: Boolean = false,
    modifier: Modifier = Modifier
) {
    // Horizontal padding of 20dp applies to the whole column, so the photo and both rows share the
    // same side insets.
    Column(
        modifier
            .padding(20.dp, 0.dp)
            .fillMaxWidth()
    ) {
        CarPhoto(searchResult = searchResult)
        Spacer(modifier = Modifier.height(12.dp))
        // The title and the price align by baseline, so text of different sizes sits on one line;
        // weight(1f) gives the title all width the price doesn't need, with the title ellipsized
        // to one line.
        Row(modifier = Modifier.wrapContentHeight(), verticalAlignment = Alignment.Bottom) {
            HeadingText(
                text = "${searchResult.year} ${searchResult.make} ${searchResult.model}",
                modifier = Modifier
                    .weight(1f)
                    .alignByBaseline(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // withSubtotal picks subtotal_price over total_price; whichever is chosen, a null
            // value falls back to the price_unavailable string.
            LabelText(
                text = if (withSubtotal) searchResult.subtotal_price?.formatValue()
                    ?: stringResource(R.string.price_unavailable) else searchResult.total_price?.formatValue()
                    ?: stringResource(R.string.price_unavailable),
                modifier = Modifier.alignByBaseline(),
                textAlign = TextAlign.End,
                fontSize = 16.sp,
            )
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Rating emits straight into this Row, and the nested fillMaxWidth Row with End
            // arrangement then takes the remaining width and pushes the distance to the right
            // edge.
            Rating(searchResult = searchResult)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                DrawableIcon(
                    R.drawable.ic_location,
                    modifier = Modifier.padding(0.dp, 1.dp, 0.dp, 0.dp),
                )
                CaptionText(
                    text = "${"%.1f".format(searchResult.distance)} mi",
                    textAlign = TextAlign.End,
                )
            }
        }
    }
}
