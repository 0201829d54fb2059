/*
 * Binds an IconText row: it loads the policy icon with Picasso, or shows the placeholder when no
 * URL is set, and renders the HTML summary with tappable links. Other item types leave the views
 * unchanged.
 */
package policy.list

import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.raltatia.android.R.id as ViewIds
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.squareup.picasso.Picasso

class PolicyViewHolder(itemView : View) : BaseViewHolder(itemView) {
  private val iconView : ImageView = itemView.findViewById(ViewIds.policyIcon)
  private val summaryView : TextView = itemView.findViewById(ViewIds.policySummary)

  override fun bind(item: ListItem) {
    if (item is ListItem.IconText) {

      val resources = itemView.resources

      // Screens denser than baseline take the 2x icon URL.
      val iconUrl = if(resources.displayMetrics.density > 1f) {
        item.policy.icon_2x
      }else {
        item.policy.icon
      }

      if (TextUtils.isEmpty(iconUrl)) {
        // Cancelling stops a pending load from an earlier bind of this recycled view from
        // replacing the placeholder.
        Picasso.get().cancelRequest(iconView)
        iconView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.policy_icon_placeholder))
      } else {
        val size = resources.getDimensionPixelSize(R.dimen.policy_icon_size)
        Picasso.get().cancelRequest(iconView)
        // The URL asks getResizedImageUrl for the icon size, and Picasso also resizes the image to
        // size by size pixels.
        Picasso.get()
          .load(ViewUtil.getResizedImageUrl(iconUrl, size, size))
          .placeholder(R.drawable.policy_icon_placeholder)
          .resize(size, size)
          .into(iconView)
      }

      summaryView.text = Html.fromHtml(item.policy.summary)
      ViewUtil.removeLinkUnderlines(summaryView)
      summaryView.movementMethod = LinkMovementMethod.getInstance()
    }
  }
}
