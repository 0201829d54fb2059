/*
 * Shows a list of CarRule items in a RecyclerView. setDraleVio swaps the whole list, and each row
 * is inflated from one layout and filled by CarRuleViewHolder.bind.
 */
package app.dralevio

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CarRule

class CarRuleAdapter : RecyclerView.Adapter<CarRuleViewHolder>() {

    private var draleVio: List<CarRule> = emptyList()

    override fun onBindViewHolder(holder: CarRuleViewHolder, position: Int) {
        holder.bind(draleVio[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarRuleViewHolder {
        // attachToRoot is false because the RecyclerView adds each row to itself.
        LayoutInflater.from(parent.context).inflate(R.layout.item_car_acknowledgement, parent, false).let {
            return CarRuleViewHolder(it)
        }
    }

    /**
     * This replaces the list reference without diffing, so every visible row is rebound after each
     * call.
     */
    fun setDraleVio(value: List<CarRule>) {
        draleVio = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return draleVio.size
    }

}
