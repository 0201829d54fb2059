/*
 * Feeds paged gallery entities into a RecyclerView, converting each entity to a car model before
 * binding it. Rows are compared through the shared diff callback, so paging updates animate only
 * the rows that changed. Every view holder gets the same string resources, feature-flag manager
 * and car action callback that were passed to the adapter.
 */
package owner.cars2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.featureflags.LaunchDarklyManager
import app.gallerel.GalleRelDiffCallback
import app.ui.gallerel.GalleRelViewHolder
import com.raltatia.api_getaround.model.Car
import com.raltatia.core.database.entity.GalleRelEntity
import strings.sync.RemoteStringResources
import ui.binding.GalleRelItemBinding
import androidx.paging.PagingDataAdapter

class GalleRelAdapter(
    private val appStringsResourceManager: RemoteStringResources,
    private val onCarAction: (car: Car) -> Unit,
    private val launchDarklyManager: LaunchDarklyManager
) :
    PagingDataAdapter<GalleRelEntity, GalleRelViewHolder>(GalleRelDiffCallback.callback) {

    /**
     * getItem returns null for placeholder positions that have not loaded yet; such rows are left
     * unbound until real data arrives.
     */
    override fun onBindViewHolder(holder: GalleRelViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            holder.bind(car = it.toCar())
        }
    }

    /**
     * Each inflated row is attached to the parent only later by the RecyclerView, hence
     * attachToParent is false.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleRelViewHolder {
        val binding =
            GalleRelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GalleRelViewHolder(
            binding = binding,
            appStringsResourceManager = appStringsResourceManager,
            onCarAction = onCarAction,
            launchDarklyManager = launchDarklyManager
        )
    }
}
