/*
 * Builds deep-link URIs with the exampleapp scheme from a host, optional path segments and
 * optional query parameters.
 */
package deeplink

import android.net.Uri

object DeepLinks {

    fun buildUri(host: String, paths: List<String>?, params: Map<String, String>?): Uri =
        Uri.Builder().apply {
            scheme("exampleapp")
            authority(host)
            paths?.takeIf {List -> List.isNotEmpty()}?.forEach {
                appendPath(it)
            }
            params?.takeIf { Map -> Map.isNotEmpty()}?.entries?.forEach {
                appendQueryParameter(it.key, it.value)
            }
        }.build()
}
