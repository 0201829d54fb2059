/*
 * Shows a paged list of cars under a synthetic "all cars" row at position 0, with single-choice
 * radio selection. Page updates go through a private AsyncPagedListDiffer whose callbacks pass
 * through OffsetListUpdateCallback, so every reported position is shifted past the header.
 * Selection is held in selectedCar and matched by id; a null selection means the header row is
 * checked. Tapping a row stores the new selection, reports it to the caller and rebinds every row.
 */
package bridetix.filter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R.id as ViewIds
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter

internal class CarFilterAdapter(
    private var selectedCar: Car?,
    private val onItemSelected: (Car?) -> Unit
) : PagedListAdapter<Car, CarFilterAdapter.BaseCarViewHolder>(DIFF_ITEM_CALLBACK) {

    private val listUpdateCallback = AdapterListUpdateCallback(this)
    private val offsetCallback = OffsetListUpdateCallback(listUpdateCallback)
    /**
     * This differ replaces the one PagedListAdapter keeps internally; submitList, getItemCount and
     * getItem all read from it.
     */
    private val differ = AsyncPagedListDiffer<Car>(offsetCallback, AsyncDifferConfig.Builder(DIFF_ITEM_CALLBACK).build())

    override fun submitList(pagedData: PagedList<Car>?) {
        differ.submitList(pagedData)
    }

    /**
     * The extra row is the header, so an empty or null paged list still shows one row, and 3
     * loaded cars give 4 rows.
     */
    override fun getItemCount(): Int = differ.itemCount + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    // Position 0 is the "all cars" header, which has no car.
    protected override fun getItem(position: Int): Car? = if (position == 0) null else differ.getItem(position - 1)

    override fun onBindViewHolder(holder: BaseCarViewHolder, position: Int) {
        val car = getItem(position)

        // The header passes a null car, which counts as selected when selectedCar is null.
        holder.bind(car, car.isSelected()) {
            this@CarFilterAdapter.selectedCar = it
            onItemSelected(it)
            // Rebinds every row so the previously checked radio button is cleared.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCarViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            AllCarsViewHolder(inflater.inflate(R.layout.header_owner_cars_filter, parent, false))
        } else {
            CarViewHolder(inflater.inflate(R.layout.item_owner_cars_filter, parent, false))
        }
    }

    /**
     * Compares ids rather than instances, so a car reloaded in a new page stays selected; null on
     * both sides matches.
     */
    private fun Car?.isSelected(): Boolean = this?.id == selectedCar?.id

    open class BaseCarViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Unchecked state is listed first and maps to gray; checked maps to purple.
         */
        private val checkedTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(view.context, R.color.darker_gray),
                ContextCompat.getColor(view.context, R.color.purple)
            )
        )

        val itemView: View = view

        @SuppressLint("RestrictedApi")
        @CallSuper
        open fun bind(car: Car?, selected: Boolean, onItemSelected: (Car?) -> Unit) {
            itemView.findViewById<AppCompatRadioButton>(ViewIds.selectionRadioButton).apply {
                supportBackgroundTintList = checkedTintList
                isChecked = selected
                setOnClickListener { onItemSelected(car) }
            }
        }
    }

    class CarViewHolder(view: View) : BaseCarViewHolder(view) {
        override fun bind(car: Car?, selected: Boolean, onItemSelected: (Car?) -> Unit) {
            super.bind(car, selected, onItemSelected)

            // A null car, such as a not-yet-loaded paging placeholder, leaves the row's previous
            // text in place.
            car?.run {
                // The status match ignores case, so "delisted" also counts; such cars get lighter
                // text and the retired-name string.
                if (status?.value.equals("DELISTED", ignoreCase = true)) {
                    val textColor = ContextCompat.getColor(itemView.context, R.color.gray_80)
                    itemView.findViewById<TextView>(ViewIds.carNameText).apply {
                        setTextColor(textColor)
                        text = itemView.context.getString(R.string.owner_car_filter_adapter_item_car_retired, name)
                    }
                    itemView.findViewById<TextView>(ViewIds.carModelText).apply {
                        setTextColor(textColor)
                        text = model
                    }
                } else {
                    // Both branches set the colour explicitly because recycled views keep whatever
                    // colour they were last given.
                    val textColor = ContextCompat.getColor(itemView.context, R.color.dark_gray)
                    itemView.findViewById<TextView>(ViewIds.carNameText).apply {
                        setTextColor(textColor)
                        text = name
                    }
                    itemView.findViewById<TextView>(ViewIds.carModelText).apply {
                        setTextColor(textColor)
                        text = model
                    }
                }
            }
        }
    }

    class AllCarsViewHolder(view: View) : BaseCarViewHolder(view) {
        override fun bind(car: Car?, selected: Boolean, onItemSelected: (Car?) -> Unit) {
            super.bind(car, selected, onItemSelected)
            itemView.findViewById<TextView>(ViewIds.carNameText).text =
                itemView.context.getString(R.string.owner_car_filter_adapter_item_all_cars)
            itemView.findViewById<View>(ViewIds.allCarsIndicator).visibility = View.VISIBLE
        }
    }

    companion object {
        private val DIFF_ITEM_CALLBACK = object : DiffUtil.ItemCallback<Car>() {
            override fun areItemsTheSame(oldItem: Car, newItem: Car): Boolean = oldItem.id == newItem.id
            // Only the name is compared, so a change to another field alone does not rebind the
            // row.
            override fun areContentsTheSame(oldItem: Car, newItem: Car): Boolean = oldItem.name == newItem.name
        }
    }
}
