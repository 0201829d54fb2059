/*
 * Sets the title from the item's string resource, looked up on each bind; other item types are
 * ignored.
 */
package policy.list

import android.view.View
import android.widget.TextView
import com.raltatia.android.R.id as ViewIds

class SectionHeaderViewHolder(itemView : View) : BaseViewHolder(itemView) {

  override fun bind(item: ListItem) {
    if(item is ListItem.SectionHeader) {
      itemView.findViewById<TextView>(ViewIds.sectionHeaderTitle)!!.setText(item.titleId)
    }
  }
}
