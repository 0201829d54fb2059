/*
 * Declares what the presenter needs from the screen: callbacks it invokes with the current
 * FilterState at each edit stage, plus the preview rows, dividers and pickers it shows, hides and
 * reads.
 */
package timefilter

import android.view.View
import android.widget.Button
import com.raltatia.rideshare.search.views.DateTimePickerFilter
import com.raltatia.rideshare.search.views.TripTypePicker
import com.raltatia.widget.IconTitleTextView
import filters.FilterState

interface TimeFilterView {
    val onCanceledEditing: (FilterState) -> Unit
    val onEditCommitted: (FilterState) -> Unit
    val onFinishedEditing: (FilterState) -> Unit
    /**
     * The View is the preview row that began the edit, or null.
     */
    val onStartedEditing: (FilterState, View?) -> Unit

    val locationPreview: IconTitleTextView
    val startTimePreview: IconTitleTextView
    val endTimePreview: IconTitleTextView
    val tripTypePreview: Button

    val moreFiltersDivider: View
    val startTimeDivider: View
    val endTimeDivider: View
    val tripTypeDivider: View

    val startTimePicker: DateTimePickerFilter
    val endTimePicker: DateTimePickerFilter
    val tripTypePicker: TripTypePicker
}
