package searchmap

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import com.raltatia.network.model.SearchResult

/**
 * Accessibility of a car row in the results list: the row reads out the car (year, make and
 * model, or its name) as one item.
 */
fun setCarouselItem(receiver: SemanticsPropertyReceiver, result: SearchResult) {
    receiver.contentDescription = listOfNotNull(result.year, result.make, result.model).joinToString(" ")
        .ifEmpty { result.car_name.orEmpty() }
}
