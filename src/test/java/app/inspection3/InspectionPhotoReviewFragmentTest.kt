/*
 * Adds the review fragment with an empty photo list to a bare activity and expects that activity
 * to be finishing.
 */
package app.inspection3

import androidx.fragment.app.FragmentActivity
import com.raltatia.feature.inspection.InspectionContext
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The photo review given no photos closes its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InspectionPhotoReviewFragmentTest {
    @Test
    fun noPhotosToReviewClosesTheScreen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction synchronously, so the fragment is attached and brought to
        // the activity's state before isFinishing is read.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, InspectionPhotoReviewFragment.newInstance(emptyList(), InspectionContext.START_TRIP))
            .commitNow()
        assertTrue(activity.isFinishing)
    }
}
