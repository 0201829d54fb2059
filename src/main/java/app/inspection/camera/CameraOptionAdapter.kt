/*
 * Shows a list of CameraType options in a RecyclerView, with every row inflated from one layout
 * and bound by CameraTypeViewHolder. setOptions replaces the whole list and redraws it. The click
 * listener is passed to each holder only when that holder is created, so call
 * setOnOptionClickListener before rows are created.
 */
package app.inspection.camera

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.inspection.camera2.CameraTypeViewHolder
import com.raltatia.android.R
import com.raltatia.feature.inspection.camera.model.CameraType

class CameraOptionAdapter: RecyclerView.Adapter<CameraTypeViewHolder>() {

    private var options : List<CameraType> = emptyList()
    private var onOptionClicked: ((CameraType) -> Unit)? = null

    /**
     * No diff is computed, so every row is redrawn; the lint warning about that is suppressed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setOptions(value: List<CameraType>) {
        options = value
        notifyDataSetChanged()
    }

    fun setOnOptionClickListener(listener: ((CameraType) -> Unit)?) {
        onOptionClicked = listener
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: CameraTypeViewHolder, position: Int) {
        holder.bind(options[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraTypeViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_test_option, parent, false)
        // The holder captures the listener as it is now, so setting a new listener later does not
        // reach holders that already exist.
        return CameraTypeViewHolder(itemView, onOptionClicked)
    }

}
