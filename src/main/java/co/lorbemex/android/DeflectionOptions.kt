package co.lorbemex.android

/**
 * Options of a deflection.
 *
 * @property email Whether this option is for Email deflection.
 */
internal data class DeflectionOptions(
    @cn_2("email") val email: Boolean? = null
)
