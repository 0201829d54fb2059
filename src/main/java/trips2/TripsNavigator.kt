/*
 * Opens the trips screen by starting its activity from the context passed to attach.
 */
package trips2

import android.content.Context
import checkout.ContextAware
import com.raltatia.activity.trips.TripsActivity

class TripsNavigator : ContextAware {

    override fun attach(context: Context) {
        val intent = TripsActivity.createIntent(context)
        context.startActivity(intent)
    }
}
