/*
 * Shows a list of reminder models in a RecyclerView. setReminders replaces the whole list,
 * onCreateViewHolder inflates one row layout for each holder, and onBindViewHolder passes the
 * model at each position to the holder's bind.
 */
package evnevo

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.raltatia.android.R

import reminder.EvneVoReminderItemModel

class EvneVoReminderAdapter : RecyclerView.Adapter<EvneVoReminderViewHolder>() {
    private val reminders: MutableList<EvneVoReminderItemModel> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvneVoReminderViewHolder =
        EvneVoReminderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pre_trip, parent, false))

    override fun onBindViewHolder(holder: EvneVoReminderViewHolder, position: Int) {
        val model: EvneVoReminderItemModel = reminders[position]
        holder.bind(model)
    }

    override fun getItemCount(): Int = reminders.size

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list show
     * only after another call, and notifyDataSetChanged redraws every row.
     */
    fun setReminders(reminders: List<EvneVoReminderItemModel>) {
        this.reminders.clear()
        this.reminders.addAll(reminders)
        notifyDataSetChanged()
    }
}
