package daldalin

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.feature.rating.owner.model.DaldaLinItemModel

/**
 * Base View Holder for items in the daldalin list. Each feedback item can tell us if it just
 * attached [onAttached]/detached [onDetached], and we can persist data [onSave]
 */
open class FeedbackItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {}

    /**
     * No-op defaults. A subclass that registers listeners here should remove them in onDetached,
     * so a recycled holder never stacks them.
     */
    open fun onAttached() {
        // children may choose to override this
    }

    open fun onDetached() {
        // children may choose to override this
    }

    open fun bind(itemModel: DaldaLinItemModel) {
        // children may choose to override this
    }

    open fun onSave() {
        // children may choose to override this
    }
}
