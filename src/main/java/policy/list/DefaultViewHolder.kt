/*
 * Fallback holder for unmatched view types; its inherited bind does nothing.
 */
package policy.list

import android.view.View

class DefaultViewHolder(itemView : View) : BaseViewHolder(itemView)
