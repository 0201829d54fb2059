/*
 * Tells a list diff when two car entities are the same car and whether its shown details changed.
 */
package app.gallerel

import androidx.recyclerview.widget.DiffUtil
import com.raltatia.core.database.entity.GalleRelEntity

object GalleRelDiffCallback {

  val callback = object : DiffUtil.ItemCallback<GalleRelEntity>() {

    // Compares the photo, naming and location fields a row displays.
    private fun sameCarDetails(oldItemCar: GalleRelEntity?, newItemCar: GalleRelEntity?): Boolean =
        oldItemCar?.primaryPhoto == newItemCar?.primaryPhoto &&
        oldItemCar?.name == newItemCar?.name &&
        oldItemCar?.make == newItemCar?.make &&
        oldItemCar?.model == newItemCar?.model &&
        oldItemCar?.year == newItemCar?.year &&
        oldItemCar?.waypoint == newItemCar?.waypoint

    // Status and updatedAt are checked too, so a newer updatedAt alone makes the row rebind.
    override fun areContentsTheSame(oldItem: GalleRelEntity, newItem: GalleRelEntity): Boolean =
        sameCarDetails(oldItem, newItem) &&
            oldItem.status == newItem.status &&
            oldItem.updatedAt == newItem.updatedAt

    // Identity is carId alone, so a car whose fields changed is treated as updated rather than
    // removed and re-added.
    override fun areItemsTheSame(oldItem: GalleRelEntity, newItem: GalleRelEntity): Boolean =
        oldItem.carId == newItem.carId
  }
}
