package policy.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
  /**
   * Default does nothing, so a holder that does not override it leaves its view unbound.
   */
  open fun bind(item: ListItem) {
    //Should be overridden by subclasses.
  }
}
