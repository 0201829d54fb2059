package checkout

import com.raltatia.android.R

/** The drawables the protection option rows show. */
object Drawables {
    val carPlaceholder = R.drawable.car_placeholder
    val infoIcon = R.drawable.ic_info
    val linkIcon = R.drawable.ic_link
}
