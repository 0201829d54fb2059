package app.identity

import com.raltatia.android.R

/** The identity verification screen's strings, by the names the screen uses. */
object StringIds {
    val title = R.string.identity_verification_title
}
