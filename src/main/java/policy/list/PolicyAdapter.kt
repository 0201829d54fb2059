/*
 * Shows a list of ListItems, using each item's layout id as its view type: onCreateViewHolder
 * inflates that layout and chooses the holder from it, and onBindViewHolder passes the item to
 * that holder's bind.
 */
package policy.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R

class PolicyAdapter : RecyclerView.Adapter<BaseViewHolder>() {
  private var items: List<ListItem> = emptyList()

  fun setItems(items: List<ListItem>) {
    this.items = items
  }

  override fun getItemViewType(position: Int): Int {
    return items[position].layoutId
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    val view = LayoutInflater
      .from(parent.context)
      .inflate(viewType, parent, false)

    val holder: BaseViewHolder
    // Ids without a case here get DefaultViewHolder, so a new ListItem layout needs its holder
    // added here.
    when (viewType) {
      R.layout.item_policy -> holder = PolicyViewHolder(view)
      R.layout.item_section_header -> holder = SectionHeaderViewHolder(view)
      else -> holder = DefaultViewHolder(view)
    }

    return holder
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    val item = items[position]
    holder.bind(item)
  }

  override fun getItemCount(): Int {
    return items.size
  }
}
