package app.ext

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ListView

// Sets the ListView layout height by measuring the contents of its adapter.
fun ListView.fitHeightToContent() {
  val listAdapter = adapter ?: return

  // With EXACTLY, rows are measured at the list's width so wrapping text is accounted for. Before
  // the list is laid out its width is 0, and rows are then measured without a width limit.
  val widthMode = if (width > 0) MeasureSpec.EXACTLY else MeasureSpec.UNSPECIFIED
  val desiredWidth = MeasureSpec.makeMeasureSpec(width, widthMode)
  var totalHeight = 0
  var view: View? = null
  for (i in 0 until listAdapter.count) {
    // Passing back the previous view lets the adapter reuse it instead of inflating each row.
    view = listAdapter.getView(i, view, this)
    if (i == 0) {
      view.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    view.measure(desiredWidth, MeasureSpec.UNSPECIFIED)
    totalHeight += view.measuredHeight
  }
  val params = layoutParams
  // Dividers sit only between rows, e.g. 3 rows with 2px dividers add 4px. An empty adapter adds
  // none.
  params.height = totalHeight + (dividerHeight * maxOf(listAdapter.count - 1, 0))
  layoutParams = params
}
