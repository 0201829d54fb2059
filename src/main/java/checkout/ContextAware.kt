/*
 * Declares a single hook for handing an Android Context to an implementer.
 */
package checkout

import android.content.Context

interface ContextAware {
    fun attach(context: Context)
}
