/*
 * Shows a list of duration options in a RecyclerView and picks each row's layout from the option's
 * state. getItemViewType maps each state to a view type, onCreateViewHolder inflates the matching
 * layout into a holder, and onBindViewHolder fills that holder from the option at the same
 * position. Sold-out and ordinary options share one holder class but use different layouts. The
 * options list can be reassigned, and RecyclerView only redraws once the adapter is notified of
 * the change.
 */
package rideshare.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.raltatia.android.R
import com.raltatia.rideshare.search.models.DurationPromptOption

class DurationOptionAdapter(
    var options: List<DurationPromptOption>
) :
    RecyclerView.Adapter<DurationOptionAdapter.DurationViewHolder>() {

    companion object {
        // View types returned by getItemViewType
        private const val TYPE_HEADER = 0
        private const val TYPE_LOADING = 1
        private const val TYPE_NORMAL = 2
        private const val TYPE_SOLD_OUT = 3
    }

    /**
     * Being sealed lets the when in onBindViewHolder cover every holder without an else branch.
     */
    sealed class DurationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class HeaderViewHolder(view: View) : DurationViewHolder(view)
        class LoadingViewHolder(view: View) : DurationViewHolder(view) {
            val shimmerView: ShimmerFrameLayout = view.findViewById(R.id.shimmer_view_container)
        }

        class OptionViewHolder(view: View) : DurationViewHolder(view) {
            val durationName: TextView = view.findViewById(R.id.duration_name)
            val pricePerPeriod: TextView = view.findViewById(R.id.price_per_period)
            val perPeriod: TextView = view.findViewById(R.id.per_period)
            val incentive: TextView = view.findViewById(R.id.incentive)
            val incentiveDescription: TextView = view.findViewById(R.id.incentive_description)
        }
    }

    /**
     * Does nothing until a caller assigns a handler. It receives the position that was captured
     * when the row was last bound.
     */
    var onItemClick: (position: Int, option: DurationPromptOption) -> Unit = { _, _ -> }

    override fun onBindViewHolder(holder: DurationViewHolder, position: Int) {
        when (holder) {
            is DurationViewHolder.HeaderViewHolder -> {
                // no op
            }
            is DurationViewHolder.LoadingViewHolder -> {
                // The shimmer is started on every bind of a loading row, and this adapter never
                // stops it.
                holder.shimmerView.startShimmer()
            }
            is DurationViewHolder.OptionViewHolder -> {
                // getOrNull guards a position past the end of the list. In that case the holder
                // keeps whatever text it showed before and gets no new click listener.
                options.getOrNull(position)?.let { option ->
                    holder.durationName.text = option.name
                    holder.pricePerPeriod.text = option.price
                    holder.perPeriod.text = option.durationShorthand
                    holder.incentive.text = option.incentive
                    holder.incentiveDescription.text = option.incentiveDescription
                    // The listener is replaced on each bind, so a recycled view reports the option
                    // it currently shows rather than an earlier one.
                    holder.itemView.setOnClickListener {
                        onItemClick(position, option)
                    }
                } ?: return
            }
        }
    }

    /**
     * viewType comes from getItemViewType. TYPE_NORMAL and any unrecognised value both fall to the
     * else branch and use the standard option layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DurationViewHolder {
        return when (viewType) {
            TYPE_HEADER ->
                DurationViewHolder.HeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_rideshare_header_option,
                        parent,
                        false
                    )
                )
            TYPE_LOADING ->
                DurationViewHolder.LoadingViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_rideshare_duration_option_loading,
                        parent,
                        false
                    )
                )
            // This reuses OptionViewHolder, so the sold-out layout must contain the same five view
            // ids as the standard option layout.
            TYPE_SOLD_OUT ->
                DurationViewHolder.OptionViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_rideshare_duration_option_sold_out,
                        parent,
                        false
                    )
                )
            else -> DurationViewHolder.OptionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_rideshare_duration_option,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount() = options.size

    /**
     * An out-of-range position or a null state gives TYPE_NORMAL, as does any state not listed
     * here. For example, ENABLED maps to TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        return when (options.getOrNull(position)?.state) {
            DurationPromptOption.PromptState.HEADER -> TYPE_HEADER
            DurationPromptOption.PromptState.LOADING -> TYPE_LOADING
            DurationPromptOption.PromptState.SOLD_OUT -> TYPE_SOLD_OUT
            else -> TYPE_NORMAL
        }
    }
}
