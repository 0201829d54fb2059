package app.resources

import com.raltatia.android.R

/** Drawable ids of the design system's icons. */
object Drawables {
    val info = R.drawable.info
    val infoIcon = R.drawable.info_icon
    val linkIcon = R.drawable.link_icon
    val rightArrow = R.drawable.right_arrow
    val search = R.drawable.search
    val carPlaceholder = R.drawable.car_placeholder
}
