package policy.list

import android.view.View
import android.widget.TextView
import app.di3.ViewIds

class SectionHeaderViewHolder(itemView : View) : BaseViewHolder(itemView) {

  override fun bind(item: ListItem) {
    if(item is ListItem.SectionHeader) {
      // titleId is a string resource; the view is looked up again on every bind.
      itemView.findViewById<TextView>(ViewIds.sectionHeaderTitle).setText(item.titleId)
    }
  }
}
