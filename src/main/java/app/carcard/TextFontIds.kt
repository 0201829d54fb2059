package app.carcard

import com.raltatia.android.R

/** Text appearances for the font families CoreText hands to a TextView. */
object TextFontIds {
    val DEFAULT = R.style.TextAppearance_App_Default
    val SANS = R.style.TextAppearance_App_Sans
    val SERIF = R.style.TextAppearance_App_Serif
}
