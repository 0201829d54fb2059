/*
 * Shows one car photo, loaded asynchronously from the given string through Coil, inside a surface
 * with 4 dp rounded corners.
 */
package app.search.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.carcard.DrawableIds
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

@Composable
fun PhotoCarouselItem(photo: String) {
    Surface(
        shape = RoundedCornerShape(4.dp),
    ) {
        // The car placeholder drawable is shown while loading and also replaces any photo that
        // fails to load.
        Image(
            painter = rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(photo)
                    .placeholder(DrawableIds.carPlaceholder)
                    .error(DrawableIds.carPlaceholder)
                    .build(),
            ),
            contentDescription = "Car photo",
            modifier = Modifier
                .size(247.dp, 327.dp),
            contentScale = ContentScale.Crop,
        )
    }
}
