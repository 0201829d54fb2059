/*
 * Pages through inspection reviews with one fragment per review item. The item list is fixed when
 * the adapter is built.
 */
package inspection.adapters

import androidx.viewpager2.adapter.FragmentStateAdapter
import com.raltatia.feature.inspection.BaseInspectionActivity
import com.raltatia.feature.inspection.InspectionReviewItem
import inspection.review.InspectionReviewFragment

class InspectionReviewPagerAdapter(activity: BaseInspectionActivity,
                                   private val reviewItems: List<InspectionReviewItem>)
    : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = reviewItems.size

    /**
     * Each page's fragment is created from the server type of that item's inspection type.
     */
    override fun createFragment(position: Int): InspectionReviewFragment =
        InspectionReviewFragment.newInstance(reviewItems[position].inspectionType.serverType)
}
