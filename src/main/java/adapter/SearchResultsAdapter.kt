package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.android.R
import com.raltatia.network.model.SearchResult

/**
 * The car cards under the rideshare map: one search_result card a result (year, make and model,
 * hourly price). A tap reports the card's position and result to the listener.
 */
class SearchResultsAdapter(results: List<SearchResult>) :
    RecyclerView.Adapter<SearchResultsAdapter.CardViewHolder>() {

    private val results = results.toMutableList()
    private var listener: (Int, SearchResult) -> Unit = { _, _ -> }

    fun setListener(listener: (position: Int, result: SearchResult) -> Unit) {
        this.listener = listener
    }

    /** Replaces every card; a null list clears them. The caller notifies the change. */
    fun replaceAll(newResults: List<SearchResult>?) {
        results.clear()
        newResults?.let { results.addAll(it) }
    }

    override fun getItemCount(): Int = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result, parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val result = results[position]
        holder.bind(result)
        holder.itemView.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) listener(current, results[current])
        }
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val yearMakeModel: TextView? = view.findViewById(R.id.year_make_model)
        private val priceHourly: TextView? = view.findViewById(R.id.price_hourly)

        fun bind(result: SearchResult) {
            yearMakeModel?.text = listOfNotNull(result.year, result.make, result.model).joinToString(" ")
                .ifEmpty { result.car_name.orEmpty() }
            priceHourly?.text = result.price_hourly?.let { "$%.2f/hr".format(it) }.orEmpty()
        }
    }
}
