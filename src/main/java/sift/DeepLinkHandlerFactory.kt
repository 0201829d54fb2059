/*
 * Builds a DeepLinkHandler for the given Context without injection.
 */
package sift

import android.content.Context

class DeepLinkHandlerFactory {

    fun create(context: Context): DeepLinkHandler {
        return DeepLinkHandler(context)
    }
}
