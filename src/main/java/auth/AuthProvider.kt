package auth

import app.common2.DrawableRes
import app.common2.StringRes

enum class AuthProvider(val id: Int, val resName: Int, val resIcon: Int) {
    FACEBOOK(0, StringRes.facebook, DrawableRes.facebook),
    GOOGLE(1, StringRes.google, DrawableRes.google),
    UBER(2, StringRes.uber, DrawableRes.uber),
    /**
     * Same name and icon as UBER; only the id differs.
     */
    UBER_DRIVER(3, StringRes.uber, DrawableRes.uber),
    APPLE(4, StringRes.apple, DrawableRes.apple);

    companion object {
        /**
         * Returns null when no entry has this id.
         */
        fun fromId(id: Int) = values().find { it.id == id }
    }
}
