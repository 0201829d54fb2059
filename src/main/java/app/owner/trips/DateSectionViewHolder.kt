/*
 * Holds a date-section header row, finding its text view once at construction so setDate only
 * writes the string into it.
 */
package app.owner.trips

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.raltatia.android.R

internal class DateSectionViewHolder(private val dateSectionView: View) :
    RecyclerView.ViewHolder(dateSectionView) {

    private val dateText: TextView = dateSectionView.findViewById(R.id.displayDate)

    fun setDate(date: String) {
        dateText.text = date
    }
}
