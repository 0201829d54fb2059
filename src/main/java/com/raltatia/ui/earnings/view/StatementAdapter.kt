/*
 * Feeds monthly statements to the earnings RecyclerView with two row kinds: PAID statements use
 * EarningsStatementViewHolder and can be tapped, and all others use EarningsMessageViewHolder. The
 * layout resource id doubles as the view type, so getItemViewType and onCreateViewHolder must
 * agree on it. New lists are diffed with DIFF_CALLBACK.
 */
package com.raltatia.ui.earnings.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.protocol.MonthlyStatementResponse

class StatementAdapter(private val listener: OnStatementClickListener) :
        ListAdapter<MonthlyStatementResponse, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    override fun getItemViewType(position: Int): Int {
        val statement: MonthlyStatementResponse? = getItem(position)
        // Only status PAID picks the statement layout; any other status, or a null item, picks the
        // message layout.
        return if ("PAID" == statement?.status) R.layout.earnings_statement_item else R.layout.earnings_message_item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val statement: MonthlyStatementResponse? = getItem(position)
        if (statement != null) {
            // Only paid rows get a click listener. It reads the holder's current position on click.
            if (getItemViewType(position) == R.layout.earnings_statement_item) {
                (holder as EarningsStatementViewHolder).bind(statement)
                // Reading adapterPosition at click time, instead of capturing position, keeps taps
                // correct after the list shifts. NO_POSITION, for example while the row is being
                // removed, is ignored.
                holder.itemView.setOnClickListener(View.OnClickListener { v ->
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) listener.onStatementClick(currentPosition)
                })
            } else {
                (holder as EarningsMessageViewHolder).bind(statement)
            }
        }
    }

    public override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
    ): RecyclerView.ViewHolder {
        return if (viewType == R.layout.earnings_statement_item) {
            com.raltatia.ui.earnings.view.EarningsStatementViewHolder.Companion.create(parent)
        } else com.raltatia.ui.earnings.view.EarningsMessageViewHolder.Companion.create(parent)
    }

    interface OnStatementClickListener {
        fun onStatementClick(position: Int)
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<MonthlyStatementResponse> = object : DiffUtil.ItemCallback<MonthlyStatementResponse>() {
            override fun areItemsTheSame(
                    oldItem: MonthlyStatementResponse,
                    newItem: MonthlyStatementResponse,
            ): Boolean {
                // Rows are matched by starts_on alone, so two statements with the same start are
                // treated as the same item.
                return oldItem.starts_on == newItem.starts_on
            }

            override fun areContentsTheSame(
                    oldItem: MonthlyStatementResponse,
                    newItem: MonthlyStatementResponse,
            ): Boolean {
                // Contents match only when every listed field is equal by ==, so a change in any
                // one of them rebinds the row.
                return (newItem.starts_on == oldItem.starts_on
                        && newItem.car_ids == oldItem.car_ids
                        && newItem.ends_on == oldItem.ends_on
                        && newItem.line_items == oldItem.line_items
                        && newItem.paid_on == oldItem.paid_on
                        && newItem.status == oldItem.status
                        && newItem.total == oldItem.total
                        && newItem.total_earnings == oldItem.total_earnings
                        && newItem.total_name == oldItem.total_name)
            }
        }
    }
}
