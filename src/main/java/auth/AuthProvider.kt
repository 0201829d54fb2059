/*
 * Lists the supported sign-in providers, each with a numeric id plus string and drawable resources
 * for display.
 */
package auth

import com.raltatia.android.R

enum class AuthProvider(val id: Int, val resName: Int, val resIcon: Int) {
    FACEBOOK(0, R.string.facebook, R.drawable.facebook),
    GOOGLE(1, R.string.google, R.drawable.google),
    UBER(2, R.string.uber, R.drawable.uber),
    UBER_DRIVER(3, R.string.uber, R.drawable.uber),
    APPLE(4, R.string.apple, R.drawable.apple);

    companion object {
        /**
         * Returns null when no provider has the given id; UBER and UBER_DRIVER share resources, so
         * only the id tells them apart.
         */
        fun fromId(id: Int) = values().find { it.id == id }
    }
}
