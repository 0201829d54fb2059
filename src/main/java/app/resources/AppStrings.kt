/*
 * Resolves string keys to Android string resources by name. A key is first rewritten into a valid
 * resource name and then looked up through getIdentifier. Any failure is logged to CrashReporter
 * and Timber, and the lookup yields null.
 */
package app.resources

import android.content.Context
import app.crashreport.CrashReporter
import timber.log.Timber

class AppStrings {

    companion object {
        private val TAG = AppStrings::class.java.simpleName

        /*
            Return null if the id key fails to resolve
         */
        fun getStringOrNull(
            context: Context,
            key: String,
        ) = try {
            // For example, "1-day" becomes "_1_day", while "promo-code" becomes "promo_code".
            val idKey = toResourceKey(key)

            context
                .getString(
                    context.resources.getIdentifier(
                        idKey,
                        "string",
                        context.packageName
                    )
                )
        } catch (e: Exception) {
            CrashReporter.logMessage("Key: $key")
            CrashReporter.logException(e)
            Timber.e(
                e,
                "String resource: $key not found"
            )
            null
        }

        fun toResourceKey(key: String) =
            key.replace("-", "_")
                .run {
                    // A resource name cannot start with a digit, so one gets a leading underscore,
                    // and an empty key throws here because this[0] does not exist.
                    if (this[0].isDigit()) "_$this" else this
                }
    }

    init {
        Timber.tag(TAG)
    }
}
