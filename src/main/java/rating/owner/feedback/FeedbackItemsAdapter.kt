/*
 * Shows feedback rows in a RecyclerView and picks a holder layout from each item's type: reason
 * rows and a private-message row, with an empty layout for any other type. The reason and message
 * holders report user input to the shared FeedbackActionListener. The adapter passes attach,
 * detach and recycle events on to the holders so they can react to their own lifecycle. The list
 * is replaced as a whole through setItems.
 */
package rating.owner.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.feature.rating.model.FeedbackMessageTo
import com.raltatia.feature.rating.model.FeedbackRatingDataModel
import com.raltatia.feature.rating.model.TripFeedbackReason
import com.raltatia.feature.rating.owner.model.DaldaLinItemModel
import daldalin.FeedbackItemViewHolder
import daldalin.FeedbackMessageViewHolder
import daldalin.FeedbackRatingViewHolder
import support.events.MessageKind
import ui.binding.FeedbackReasonsItemBinding
import ui.binding.WritePrivateMessageBinding

class FeedbackItemsAdapter(
    private val listener: FeedbackActionListener
) : RecyclerView.Adapter<FeedbackItemViewHolder>() {

    private var items: List<DaldaLinItemModel> = emptyList()

    override fun onBindViewHolder(holder: FeedbackItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): FeedbackItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The value compared here comes from getItemViewType, the itemType.type of the item at
        // that position. A type with no branch falls back to the item_empty layout and a plain
        // FeedbackItemViewHolder without the listener.
        return when (viewType) {
            MessageKind.REASON.type -> {
                val binding =
                    FeedbackReasonsItemBinding.inflate(layoutInflater, parent, false)
                FeedbackRatingViewHolder(binding, listener)
            }
            MessageKind.MESSAGE.type -> {
                val binding = WritePrivateMessageBinding.inflate(layoutInflater, parent, false)
                FeedbackMessageViewHolder(binding, listener)
            }
            else -> FeedbackItemViewHolder(
                layoutInflater.inflate(
                    R.layout.item_empty,
                    parent,
                    false
                )
            )
        }
    }

    override fun onViewAttachedToWindow(holder: FeedbackItemViewHolder) {
        holder.onAttached()
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: FeedbackItemViewHolder) {
        holder.onDetached()
        super.onViewDetachedFromWindow(holder)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].itemType.type

    /**
     * onSave runs before the holder is reused for another position, while it is still bound to its
     * old item.
     */
    override fun onViewRecycled(holder: FeedbackItemViewHolder) {
        holder.onSave()
        super.onViewRecycled(holder)
    }

    fun setItems(value: List<DaldaLinItemModel>) {
        // The whole list is swapped and every row is rebound without item animations; an empty
        // list clears the view.
        items = value
        notifyDataSetChanged()
    }

    interface FeedbackActionListener {
        fun onRatingChanged(ratingDataModel: FeedbackRatingDataModel)

        fun onMessageVisibilityChanged(isReviewNeeded: Boolean)

        fun onMessageChanged(message: FeedbackMessageTo)

        fun onReasonChecked(id: TripFeedbackReason, isSelected: Boolean)
    }
}
