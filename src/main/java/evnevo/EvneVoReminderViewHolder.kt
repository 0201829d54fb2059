/*
 * Fills one reminder row from its model, always setting the icon and the message and hiding the
 * description when it is blank.
 */
package evnevo

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.raltatia.android.R

import reminder.EvneVoReminderItemModel

class EvneVoReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(dataModel: EvneVoReminderItemModel) {
        itemView.findViewById<ImageView>(R.id.image_pre_trip_reminder_icon).setImageResource(dataModel.iconResId)
        itemView.findViewById<TextView>(R.id.text_pre_trip_reminder_msg).text = dataModel.message
        itemView.findViewById<TextView>(R.id.text_pre_trip_reminder_desc).apply {
            // Rows are recycled, so visibility is set on every bind; GONE means a blank or
            // whitespace-only description takes no space.
            visibility = if (dataModel.description.isBlank()) View.GONE else View.VISIBLE
            text = dataModel.description
        }
    }
}
